/*
 * Holds a body string plus cookie and header tables, both created empty on construction.
 */
package eu.weldaria.games.utils;

import java.util.Hashtable;

public final class TableStore {
    public String body;
    public Hashtable cookies;
    public Hashtable headers;

    public TableStore() {
        cookies = new Hashtable();
        headers = new Hashtable();
    }

}
