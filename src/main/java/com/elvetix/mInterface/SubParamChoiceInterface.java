package com.elvetix.mInterface;

public interface SubParamChoiceInterface {
    /**
     * Callback for a tapped param, with its name, page ids and its comma-separated choices.
     */
    void clickSubParamChoiceInterface(String paramId,String paramName,String pagesId,String paramChoice);
}
