/*
 * Holds a menu reply: status and message strings, both starting empty, and a list of entries, each
 * with menu, name, color and icon strings.
 */
package com.syrivel.menu;

import java.util.ArrayList;

public class MenuItems {

    public String status = "";
    public String message = "";
    public ArrayList<Menu> menu = new ArrayList<>();

    public class Menu {

        public String menu;
        public String name;
        public String color;
        public String icon;
    }
}
