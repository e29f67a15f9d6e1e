/*
 * Describes one dialog; the nested builder makes it, and CtripBaseDialogFragmentV2 in the same
 * package reads it field by field. The builder takes the required type and tag in its constructor
 * and lets the optional values be set in any order through chained setters. creat() copies the
 * current values into a new model, so later builder changes don't reach models already built.
 */
package ctrip.base.component.dialog;

/**
 * What a dialog shows and how it may be left: type, tag, text, button texts, whether Back
 * (backable) or a tap outside (spaceable) closes it, whether it may be cancelled at all
 * (bussinessCancleable), and what a tap on its confirm and its cancel button runs.
 */
public class CtripDialogExchangeModel {
    /**
     * The fields are package-private and final: the dialog code in this package reads them, and
     * none change after creat().
     */
    final CtripDialogType type;
    final String tag;
    final String dialogContext;
    final String postiveText;
    final String negativeText;
    final boolean backable;
    final boolean spaceable;
    /**
     * The dialog fragment combines this with backable and spaceable using AND, so false here keeps
     * both Back and outside taps from closing the dialog.
     */
    final boolean bussinessCancleable;
    /**
     * May be null, in which case the dialog only tells its handler.
     */
    final CtripDialogHandleEvent postiveClickListener;
    final CtripDialogHandleEvent negativeClickListener;

    private CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        type = builder.type;
        tag = builder.tag;
        dialogContext = builder.dialogContext;
        postiveText = builder.postiveText;
        negativeText = builder.negativeText;
        backable = builder.backable;
        spaceable = builder.spaceable;
        bussinessCancleable = builder.bussinessCancleable;
        postiveClickListener = builder.postiveClickListener;
        negativeClickListener = builder.negativeClickListener;
    }

    /**
     * CtripDialogManager uses this as the fragment tag, and it is passed back to the handler and
     * to the customer view callback.
     */
    public String getTag() {
        return tag;
    }

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogType type;
        private final String tag;
        private String dialogContext = "";
        /**
         * Empty button texts make the dialog fall back to the platform's OK and Cancel labels.
         */
        private String postiveText = "";
        private String negativeText = "";
        /**
         * All three flags default to true, so a dialog built without these setters can be closed
         * by Back and by a tap outside.
         */
        private boolean backable = true;
        private boolean spaceable = true;
        private boolean bussinessCancleable = true;
        private CtripDialogHandleEvent postiveClickListener;
        private CtripDialogHandleEvent negativeClickListener;

        /**
         * Type and tag have no default. A null type matches none of the dialog fragment's type
         * checks and ends up as a confirm-only AlertDialog.
         */
        public CtripDialogExchangeModelBuilder(CtripDialogType type, String tag) {
            this.type = type;
            this.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String postiveText) {
            this.postiveText = postiveText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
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

        public CtripDialogExchangeModelBuilder setPostiveClickListener(CtripDialogHandleEvent postiveClickListener) {
            this.postiveClickListener = postiveClickListener;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeClickListener(CtripDialogHandleEvent negativeClickListener) {
            this.negativeClickListener = negativeClickListener;
            return this;
        }

        /**
         * Each call makes a new model from the builder's current values, so one builder can
         * produce several models.
         */
        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
