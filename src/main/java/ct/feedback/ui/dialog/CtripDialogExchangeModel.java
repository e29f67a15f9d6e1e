/*
 * An immutable description of a dialog, made only through the nested builder. The builder fixes
 * the type and tag and lets the text and the three close flags be set in a chain. creat() copies
 * them into a model whose fields the dialog fragment reads within this package.
 */
package ct.feedback.ui.dialog;

/**
 * What a dialog shows and how it may be left: type, tag, text, whether Back (backable) or a tap
 * outside (spaceable) closes it, and whether it may be cancelled at all (bussinessCancleable).
 */
public class CtripDialogExchangeModel {
    final CtripDialogType type;
    final String tag;
    final String dialogContext;
    final boolean backable;
    final boolean spaceable;
    final boolean bussinessCancleable;

    /**
     * Private, so a model only comes from creat(). Later builder changes do not reach a model that
     * was already made.
     */
    private CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        type = builder.type;
        tag = builder.tag;
        dialogContext = builder.dialogContext;
        backable = builder.backable;
        spaceable = builder.spaceable;
        bussinessCancleable = builder.bussinessCancleable;
    }

    public String getTag() {
        return tag;
    }

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogType type;
        private final String tag;
        /**
         * By default the text is empty and every way of closing is allowed, so a builder used as
         * is makes a dialog that Back and outside taps can close.
         */
        private String dialogContext = "";
        private boolean backable = true;
        private boolean spaceable = true;
        private boolean bussinessCancleable = true;

        public CtripDialogExchangeModelBuilder(CtripDialogType type, String tag) {
            this.type = type;
            this.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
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

        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
