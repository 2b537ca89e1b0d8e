package com.ralmevia.videoplayer.allformate.util;

public class UrlUtils {
    public static String getHost(String url) {
        String host;
        try {
            int index1 = url.indexOf("//");
            int index2 = url.indexOf("/", index1 + 2);
            if (index2 == -1) {
                index2 = url.length(); // no path: the host runs to the end
            }
            if (index1 == -1 || index2 == -1) {
                host = "unknown";
            } else {
                host = url.substring(index1 + 2, index2);
            }
        } catch (StringIndexOutOfBoundsException e) {
            host = "unknown";
            e.printStackTrace();
        }
        return host;
    }
}
