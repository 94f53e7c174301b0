package amazon.speech.model.bluetooth;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "Bluetooth" namespace.
 */
public class BluetoothDirective extends Directive {
    public static final String NAMESPACE = "Bluetooth";

    public BluetoothDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
