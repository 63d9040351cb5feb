/*
 * Builds a new Jersey Client on each call, with its connect timeout set from
 * Constants.connectTimeout.
 */
package com.dalrobex.ws.util;

import com.sun.jersey.api.client.Client;

public class ClientHelper
{
    public static Client createClient()
    {
        Client client = Client.create();
        client.setConnectTimeout(Constants.connectTimeout);
        return client;
    }
}
