/*
 * Splits address text into host and port and joins them back together, using square brackets to
 * tell an IPv6 host apart from the port separator.
 */
package com.philips.dynalite.envisiontouch.util;

import java.util.ArrayList;

public class IPHelper {

    /**
     * Always returns two entries, host then port, with the port null when absent. For "[::1]:80",
     * the bracket is at index 4, so the port starts at index 6 (skipping "]:") giving "80", and
     * the host is "::1". Unbracketed text containing a dot is split at the first colon; text with
     * neither brackets nor a dot is returned whole.
     */
    public ArrayList<String> getIPAndPort(String completeIP) {
        ArrayList<String> ipAndPort = new ArrayList<>();
        String port = null;
        String ip = completeIP;
        int endIndexOfBracket = ip.indexOf("]");
        if (endIndexOfBracket != -1) {
            if (endIndexOfBracket + 1 < ip.length()) {
                port = ip.substring(endIndexOfBracket + 2, ip.length());
            }
            ip = ip.substring(1, endIndexOfBracket);
        } else {
            if (ip.contains(".")) {
                int indexOfColon = ip.indexOf(":");
                if (indexOfColon != -1) {
                    port = ip.substring(indexOfColon + 1, ip.length());
                    ip = ip.substring(0, indexOfColon);
                }
            }
        }

        ipAndPort.add(ip);
        ipAndPort.add(port);

        return ipAndPort;
    }


    /**
     * A host with no dot and no bracket is wrapped in brackets as IPv6, and a null or empty port
     * is left off.
     */
    public String getIPWithPort(String ip, String port) {
        String ipPort = ip;
        if (!ip.contains("]")) {
            if (!ip.contains(".")) {
                ipPort = "[" + ip + "]";
            }
        }

        if (port != null && port.length() != 0) {
            ipPort = ipPort + ":" + port;
        }
        return ipPort;
    }
}
