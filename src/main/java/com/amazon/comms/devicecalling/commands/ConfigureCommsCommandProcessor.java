/*
 * Turns a ConfigureComms directive into a SIP registrar configuration and hands it to the calling
 * service. processCommandPayload checks optional system-property gates on user-debug builds and
 * validates the payload. It then filters the headers by the device's parked-call-token setting and
 * derives the auth-token refresh interval. A RegistrarConfiguration builder gets defaults for any
 * missing expiry, realm and proxy port. Presence is then set, the Android service is notified and
 * the client identifier recorded, and only then does configureRegistrar receive the built
 * configuration. The three allow* helpers return false only when their system property reads "0";
 * the test-token gate's default is "0", so it starts off.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Intent;

import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.sipclient.RegistrarConfiguration;
import com.amazon.comms.calling.sipclient.SipHeaders;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.devicecalling.util.AuthToken;
import com.amazon.comms.instrumentation.Clocks;
import com.amazon.comms.instrumentation.ClocksImpl;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.SIPAuthenticationInfo;
import com.amazon.comms.models.sip.SIPProxyEndpoint;
import com.amazon.comms.models.sip.payloads.ConfigureCommsSIPPayload;
import com.amazon.comms.models.sip.payloads.SIPRegisterInfo;
import com.amazon.comms.util.SystemProperty;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.google.common.base.Preconditions.checkArgument;

public class ConfigureCommsCommandProcessor extends BaseCommandProcessor<ConfigureCommsSIPPayload> {

    /**
     * Registration lifetime in seconds, used when registerInfo carries no expires value.
     */
    public static final int DEFAULT_EXPIRES = 3600;
    /**
     * Proxy port used when a proxy endpoint is given without a port.
     */
    public static final int DEFAULT_PROXY_PORT = 5061;

    /**
     * Fallback auth-token interval of 5400 seconds (90 × 60), used when the token cannot be
     * parsed.
     */
    private static final int DEFAULT_AUTH_TOKEN_EXPIRY_IN_SECS = 90 * 60;

    private static final CommsLogger sLog = CommsLogger.getLogger(ConfigureCommsCommandProcessor.class);
    private final DeviceCallingAndroidService service;
    /**
     * Source of the elapsed-realtime timestamp stored as receivedTimeMillis on each configuration.
     */
    private Clocks clocks = new ClocksImpl();

    public ConfigureCommsCommandProcessor(DeviceCallingAndroidService service) {
        super(new PayloadParser<>(ConfigureCommsSIPPayload.class));
        this.service = service;
    }

    @Override
    public void processCommandPayload(Intent intent, DeserializedPayload<ConfigureCommsSIPPayload> deserializedPayload, DeviceCallingService deviceCallingService) {
        // When the device config does not process parked call tokens, any header listed in
        // CALL_TOKEN_SIP_HEADERS is dropped below; the test-header path can set this back to
        // false.
        boolean dropCallTokenHeaders = !this.service.getDeviceConfig().processParkedCallToken();
        ConfigureCommsSIPPayload configurePayload = deserializedPayload.getSipCallPayload();

		// On user-debug builds the whole directive is skipped, with nothing configured, if the
		// allowcc property is "0".
		if (sLog.isUserDebugBuild() && !allowCC()) {
			return;
		}

        // Throws IllegalArgumentException on the first missing required field, before any service
        // state is touched.
        validatePayload(configurePayload);

        SIPRegisterInfo registerInfo = configurePayload.getRegisterInfo();
        SIPAuthenticationInfo authenticationInfo = registerInfo.getAuthenticationInfo();
        SIPProxyEndpoint proxyEndpoint = registerInfo.getProxyEndpoint();
		String clientIdentifier = deserializedPayload.getClientIdentifier();
        // Stays empty unless a call-token header is kept, in which case the payload's callId is
        // used; an empty value means builder.callId is never set.
        String callId = "";

		List<Map<String,String>> headers = configurePayload.getHeaders();
		
		// Test headers are injected only when the payload has none, on a user-debug build, with
		// the allowtct property set to something other than "0"; call-token headers are then kept.
		if (headers == null && sLog.isUserDebugBuild() && allowTestCallTokenHeaders()) {
            dropCallTokenHeaders = false;
			headers = getTestCallTokenHeaders();
		}

        // Flattens the list of maps into one map; a key repeated across maps keeps the last value
        // seen.
        Map<String, String> refinedHeaders = new HashMap<>();
		if (headers != null) {
			for (Map<String,String> header : headers) {
				Set<Map.Entry<String, String>> headerEntrySet = header.entrySet();
				for (Map.Entry<String,String> entry : headerEntrySet) {
                    boolean isCallTokenHeader = SipHeaders.CALL_TOKEN_SIP_HEADERS.contains(entry.getKey());
                    if (isCallTokenHeader && !dropCallTokenHeaders) {
                        callId = configurePayload.getCallId();
                    }
                    if (isCallTokenHeader && dropCallTokenHeaders) {
                        sLog.ds("Drop Header:" + entry.getKey());
					} else {
                        sLog.ds("Include Header:" + entry.getKey());
                        refinedHeaders.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}

        // The refresh interval comes from parsing the token; any exception, e.g. from a malformed
        // token, yields the 5400-second default instead of failing the directive.
        int authTokenIntervalInSecs;
        try {
            authTokenIntervalInSecs = new AuthToken(authenticationInfo.getAuthToken()).getIntervalInSecs();
        } catch (Exception e) {
            sLog.e("Auth Token Parsing Error, Setting Default Expiry: " + e);
            authTokenIntervalInSecs = DEFAULT_AUTH_TOKEN_EXPIRY_IN_SECS;
        }

        // A missing expires becomes 3600, and a missing realm falls back to the domain.
        RegistrarConfiguration.RegistrarConfigurationBuilder builder = RegistrarConfiguration.builder()
                .scheme(registerInfo.getScheme())
                .domain(registerInfo.getDomain())
                .expires(registerInfo.getExpires() != null ? registerInfo.getExpires() : DEFAULT_EXPIRES)
                .receivedTimeMillis(clocks.getElapsedRealtime())
                .user(registerInfo.getUser())
                .sipInstance(registerInfo.getSipInstance())
                .authToken(authenticationInfo.getAuthToken())
                .authTokenIntervalInSecs(authTokenIntervalInSecs)
				.headers(refinedHeaders)
                .realm(authenticationInfo.getRealm() != null ? authenticationInfo.getRealm() : registerInfo.getDomain());

        if (!Strings.isNullOrEmpty(callId)) {
                builder.callId(callId);
        }

        // Proxy host and port are set only when the payload supplies an endpoint; a null port
        // becomes 5061.
        if (proxyEndpoint != null) {
            builder.proxyHost(proxyEndpoint.getHost())
                    .proxyPort(proxyEndpoint.getPort() != null ? proxyEndpoint.getPort() : DEFAULT_PROXY_PORT);
        }

        // A null sendPresence means presence off; on user-debug builds a true value is overridden
        // to false when the presence property is "0".
        Boolean sendPresence = configurePayload.getSendPresence();		
		if (sLog.isUserDebugBuild() && sendPresence != null && sendPresence) {
			sendPresence = allowPresence();
		}	
        deviceCallingService.configurePresence(sendPresence != null ? sendPresence : false);

        this.service.onReceivedConfigureComms();

        RegistrarConfiguration registrarConfiguration = builder.build();

        this.service.setConfigureCommsEventClientIdentifier(clientIdentifier);
        deviceCallingService.configureRegistrar(registrarConfiguration);
    }

	private boolean allowCC() {	
		if (SystemProperty.getSystemProperty("com.amazon.comms.rs.allowcc", "1").equals("0")) {
			sLog.i("disallowing ConfigureComms per systemproperty");
			return false;
		}
		return true;
	}

	private boolean allowPresence() {	
		if (SystemProperty.getSystemProperty("com.amazon.comms.rs.presence", "1").equals("0")) {
			sLog.i("disallowing presence per systemproperty");
			return false;
		}
		return true;
	}

	/**
	 * Unlike the other gates this defaults to "0", so test tokens stay off unless the property is
	 * set to another value.
	 */
	private boolean allowTestCallTokenHeaders() {	
		if (SystemProperty.getSystemProperty("com.amazon.comms.rs.allowtct", "0").equals("0")) {
			sLog.i("disallowing test call tokens per systemproperty");
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the list of two header maps used by the debug path in processCommandPayload.
	 */
	private List<Map<String,String>> getTestCallTokenHeaders() {
		List<Map<String,String>> headers = new ArrayList<>();
		Map<String,String> callTokenHeader = new HashMap<>();
		
		callTokenHeader.put("X-Alexa-CallToken", "CallTokenTest");
    	Map<String,String> callTokenVersionHeader = new HashMap<>();
    	callTokenHeader.put("X-Alexa-CallTokenVersion", "CallTokenTestVersion");
		headers.add(callTokenHeader);
		headers.add(callTokenVersionHeader);
		return headers;
	}

    @VisibleForTesting
    void validatePayload(ConfigureCommsSIPPayload payload) {
        checkArgument(payload.getCallId() != null, "callId must be non-null.");

        checkArgument(payload.getRegisterInfo() != null, "registerInfo must be non-null.");

        SIPRegisterInfo registerInfo = payload.getRegisterInfo();
        checkArgument(registerInfo.getUser() != null, "registerInfo.user must be non-null.");
        checkArgument(registerInfo.getScheme() != null, "registerInfo.scheme must be non-null.");
        checkArgument(registerInfo.getDomain() != null, "registerInfo.domain must be non-null.");
        checkArgument(registerInfo.getSipInstance() != null, "registerInfo.sipInstance must be non-null.");
        checkArgument(registerInfo.getAuthenticationInfo() != null, "registerInfo.authenticationInfo must be non-null.");

        SIPAuthenticationInfo authenticationInfo = registerInfo.getAuthenticationInfo();
        checkArgument(authenticationInfo.getUser() != null, "authenticationInfo.user must be non-null.");
        checkArgument(authenticationInfo.getPassword() != null, "authenticationInfo.password must be non-null.");
    }
}
