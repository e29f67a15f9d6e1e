/*
 * Describes a dialog whose type and tag are fixed, built only through its nested builder. The
 * builder starts with empty texts and all three close flags true, and creat copies every builder
 * field into the model. The fields are package-private, so the dialog fragment and the manager in
 * this package read them directly.
 */
package com.ctrip.ct.corpvoip.android.call.ui.dialog;

/**
 * What a dialog shows and how it may be closed: its type and tag, the text and button word of a
 * SINGLE dialog, and whether back, a touch outside, or the business may close it.
 */
public class CtripDialogExchangeModel {

    final CtripDialogType type;
    /**
     * Also the fragment tag CtripDialogManager adds the dialog under; a new dialog with the same
     * tag replaces an open one.
     */
    final String tag;
    /**
     * These defaults are overwritten by the constructor, which copies the builder's values.
     */
    String dialogContext = "";
    String singleText = "";
    boolean backable = true;
    boolean spaceable = true;
    boolean bussinessCancleable = true;

    CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        type = builder.type;
        tag = builder.tag;
        dialogContext = builder.dialogContext;
        singleText = builder.singleText;
        backable = builder.backable;
        spaceable = builder.spaceable;
        bussinessCancleable = builder.bussinessCancleable;
    }

    public static class CtripDialogExchangeModelBuilder {

        private final CtripDialogType type;
        private final String tag;
        private String dialogContext = "";
        private String singleText = "";
        private boolean backable = true;
        private boolean spaceable = true;
        private boolean bussinessCancleable = true;

        /**
         * Type and tag are fixed here; each setter returns the builder for chaining, and setters
         * left uncalled keep the defaults above.
         */
        public CtripDialogExchangeModelBuilder(CtripDialogType type, String tag) {
            this.type = type;
            this.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            this.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            this.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean bussinessCancleable) {
            this.bussinessCancleable = bussinessCancleable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(String singleText) {
            this.singleText = singleText;
            return this;
        }

        /**
         * Each call makes a new model, so one builder can produce several.
         */
        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
