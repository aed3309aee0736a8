/*
 * Data for a wallpaper reply: a status string and a list of id and image pairs.
 */
package com.syrivel.wallpaper;

import java.util.ArrayList;

/**
 * Gson fills these by field name, so each field must match its JSON key.
 */
public class WallpaperItem {
    public String status = "";
    public ArrayList<Content> content = new ArrayList<>();

    public class Content {
        public String id = "";
        public String image = "";
    }
}
