package amazon.speech.model.cardrenderer;

/**
 * Base of the templates a PlayerInfo card can be drawn with.
 */
public class Template {
    private final TemplateType mTemplateType;

    public Template(TemplateType templateType) {
        mTemplateType = templateType;
    }

    public TemplateType getTemplateType() {
        return mTemplateType;
    }
}
