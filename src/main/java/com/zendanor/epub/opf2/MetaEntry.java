/*
 * A serializable name, value and scheme triple, each filled through its own setter.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;

public class MetaEntry implements Serializable {

   
    /**
     * All three strings start null and can be set independently, in any order.
     */
    private String name;
    private String value;
    private String scheme;

   

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
    

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

   

   
}
