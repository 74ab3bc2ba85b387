/*
 * Gson target for the saved-recipe list reply. It holds a status code and a list of recipes, each
 * with a numeric id, a name and an image address.
 */
package com.zaldetec.babyfood.entity;

import java.util.List;

public class Foodentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int id;
        private String name;
        private String img;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
