package org.example.network;

import java.util.List;
import java.util.Map;

/**
 * Holds one response: body text, status code and headers by name.
 */
public class HTTPResult {
    public String retData;
    public int status;
    public Map<String, List<String>> retHeaders;
}
