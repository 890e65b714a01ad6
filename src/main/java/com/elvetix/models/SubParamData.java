/*
 * Mutable holder for one choice of a sub-question parameter, filled only through setters because
 * only the implicit no-arg constructor exists. Every field is null until its setter runs.
 * SubParamChoiceAdapter shows paramChoice, matches it against stored rows and sends it as an
 * extra. The other fields go into the extras only.
 */
package com.elvetix.models;

public class SubParamData {
    /**
     * The card's display text and the value compared with the stored choice column when deciding
     * the tick.
     */
    private String paramChoice;

    private String queId;
    private String subqueId;
    private String pagesId;
    private String subquename;
    private String subquetype;
    private String paramId;
    private String paramName;
    /**
     * A string, not a number; sent as the "extra_manpower_index" extra beside the choice text.
     */
    private String paramChoice_index;

    public String getSubquetype() {
        return subquetype;
    }

    public void setSubquetype(String subquetype) {
        this.subquetype = subquetype;
    }

    public String getParamChoice() {
        return paramChoice;
    }

    public void setParamChoice(String paramChoice) {
        this.paramChoice = paramChoice;
    }

    public String getParamChoice_index() {
        return paramChoice_index;
    }

    public void setParamChoice_index(String paramChoice_index) {
        this.paramChoice_index = paramChoice_index;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getPagesId() {
        return pagesId;
    }

    public void setPagesId(String pagesId) {
        this.pagesId = pagesId;
    }

    public String getSubqueId() {
        return subqueId;
    }

    public void setSubqueId(String subqueId) {
        this.subqueId = subqueId;
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public String getSubquename() {
        return subquename;
    }

    public void setSubquename(String subquename) {
        this.subquename = subquename;
    }
}
