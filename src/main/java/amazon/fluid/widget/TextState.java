package amazon.fluid.widget;

/**
 * A {@link State} that carries a text, such as a count or a published date.
 */
public class TextState extends State {
    private CharSequence mText;

    public TextState(int stateId) {
        super(stateId);
    }

    public CharSequence getText() {
        return mText;
    }

    public TextState setText(CharSequence text) {
        mText = text;
        invalidate();
        return this;
    }
}
