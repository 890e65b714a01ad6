package com.elvetix.mInterface;

public interface SubParamChoiceInterface {
    /**
     * Callback for a picked choice, with its index, sub question and param.
     */
    void clickSubParamChoiceInterface(String subqueId,String paramChoice,String paramChoiceIndex,String paramId);
}
