/*
 * Declares an empty subclass of MAPInformationProvider that adds no behavior.
 */
package com.amazon.comms.calling.hints;

import com.amazon.identity.auth.device.api.MAPInformationProvider;

public class TachyonMAPInformationProvider  extends MAPInformationProvider {
}
