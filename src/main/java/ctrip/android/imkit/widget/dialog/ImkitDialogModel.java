/*
 * Describes a dialog in two steps: the builder takes the tag in its constructor and the other
 * values through chained setters, then creat copies them into final fields. A model never changes
 * after it is made.
 */
package ctrip.android.imkit.widget.dialog;

/**
 * What an IMKit dialog shows: its tag, text, button texts, and whether the back key
 * (backable) or a tap outside (spaceable) closes it.
 */
public class ImkitDialogModel {
    public final String tag;
    public final String dialogContext;
    public final String postiveText;
    public final String negativeText;
    public final boolean backable;
    public final boolean spaceable;

    /**
     * Only the builder can call this. It copies each builder field once, so later setter calls on
     * the same builder do not touch a model already made.
     */
    private ImkitDialogModel(ImkitDialogModelBuilder builder) {
        tag = builder.tag;
        dialogContext = builder.dialogContext;
        postiveText = builder.postiveText;
        negativeText = builder.negativeText;
        backable = builder.backable;
        spaceable = builder.spaceable;
    }

    public static class ImkitDialogModelBuilder {
        private final String tag;
        private String dialogContext;
        private String postiveText;
        private String negativeText;
        /**
         * Both flags default to true, so a dialog closes on the back key and on an outside tap
         * unless the caller turns them off. Text fields that are never set stay null.
         */
        private boolean backable = true;
        private boolean spaceable = true;

        public ImkitDialogModelBuilder(String tag) {
            this.tag = tag;
        }

        public ImkitDialogModelBuilder setBackable(boolean backable) {
            this.backable = backable;
            return this;
        }

        public ImkitDialogModelBuilder setSpaceable(boolean spaceable) {
            this.spaceable = spaceable;
            return this;
        }

        public ImkitDialogModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public ImkitDialogModelBuilder setPostiveText(String postiveText) {
            this.postiveText = postiveText;
            return this;
        }

        public ImkitDialogModelBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Each call makes a new model from the builder's current values, so one builder can yield
         * several models.
         */
        public ImkitDialogModel creat() {
            return new ImkitDialogModel(this);
        }
    }
}
