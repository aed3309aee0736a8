/*
 * Gson model of the network reply: status, message and member rows whose fields, counts included,
 * are all kept as strings.
 */
package com.syrivel.network;

import java.util.ArrayList;

class NetworkItem {
    public String status = "";
    public String message = "";
    public ArrayList<Content> content = new ArrayList<>();

    public class Content {
        public String id = "";
        public String username = "";
        public String mobile_no = "";
        public String total_user_count = "";
        public String user_count = "";
        public String all_total_user = "";
        public String block_status = "";
    }
}
