package ctrip.android.imkit.extend;

/**
 * Builds the item holder for a registered message class (see ChatMessageHolderFactory).
 */
public interface ChatExtendHolderFactory<T> {
    ChatExtendBaseHolder getItemHolder(Class<T> messageClass, boolean isSelf);
}
