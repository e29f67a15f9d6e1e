/*
 * Builds LeomaInteractionBean requests from a handler name, an interaction value and optional
 * data, so callers can hand them to the Leoma dispatchers. The shorter overloads pass interaction
 * 1 and, when data is not given, null. A single instance is created on first use.
 */
package com.ctrip.ct.leoma;

import android.text.TextUtils;

import com.ctrip.ct.leoma.model.LeomaInteractionBean;

public class LeomaHandlerGenerator {

    private LeomaHandlerGenerator() {
    }

    public final LeomaInteractionBean generateLeomaHandler(final String handlerName) {

        return generateLeomaHandler(handlerName, 1, null);
    }

    public final LeomaInteractionBean generateLeomaHandler(final String handlerName, final Object data) {

        return generateLeomaHandler(handlerName, 1, data);
    }

    /**
     * Returns null for a null or empty name instead of a request without a handler; otherwise it
     * sets all three values on a new request.
     */
    public LeomaInteractionBean generateLeomaHandler(final String handlerName, final int interAction, final Object data) {
        if (TextUtils.isEmpty(handlerName)) {
            return null;
        }

        LeomaInteractionBean interactionDto = new LeomaInteractionBean();
        interactionDto.setHandler(handlerName);
        interactionDto.setInterAction(interAction);
        interactionDto.setData(data);

        return interactionDto;
    }

    private static LeomaHandlerGenerator instance;

    /**
     * Checks again inside the class lock, so two threads that both find no instance still create
     * only one.
     */
    public static LeomaHandlerGenerator getInstance() {
        if (instance == null) {
            synchronized (LeomaHandlerGenerator.class) {
                if (instance == null) {
                    instance = new LeomaHandlerGenerator();
                }
            }
        }
        return instance;

    }
}
