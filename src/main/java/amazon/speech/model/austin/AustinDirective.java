package amazon.speech.model.austin;

import amazon.speech.model.Directive;

import java.util.HashSet;
import java.util.Set;

/**
 * Directive in the SmartCloud namespace for the Austin server controller.
 */
public class AustinDirective extends Directive {
    public static final String NAMESPACE = "SmartCloud";

    public static final String PAIR_DIRECTIVE_NAME = "Alexa.AustinServerController.Pair";
    public static final String UNPAIR_DIRECTIVE_NAME =
            "Alexa.AustinServerController.Unpair";
    public static final String REFRESH_DIRECTIVE_NAME =
            "Alexa.AustinServerController.Refresh";

    /**
     * This is filled once at class load and never changed later, so isAustinDirective only accepts
     * the three names declared above.
     */
    private static final Set<String> supportedDirectiveSet;
    static
    {
        supportedDirectiveSet = new HashSet<String>();
        supportedDirectiveSet.add(PAIR_DIRECTIVE_NAME);
        supportedDirectiveSet.add(UNPAIR_DIRECTIVE_NAME);
        supportedDirectiveSet.add(REFRESH_DIRECTIVE_NAME);
    }

    /**
     * originalDirective is neither passed on nor stored. The namespace is always SmartCloud,
     * whatever name is given.
     */
    public AustinDirective(String originalDirective, String name, String messageId,
        String correlationToken, String endpointId)
    {
        super(NAMESPACE, name, messageId, correlationToken, endpointId);
    }

    /**
     * Checks if this directive has an AustinDirective name.
     *
     * @param name A Directive name.
     * @return true if param name is supported by isAustinDirective.
     */
    public static boolean isAustinDirective(String name)
    {
        // Matching is exact and case-sensitive. A null name returns false because null is never
        // added to the set.
        return supportedDirectiveSet.contains(name);
    }
}
