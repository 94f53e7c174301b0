package com.amazon.comms.calling.service;

/**
 * Why a call ended, as reported by {@link CallListener#onHangup(Call, HangupReason)}.
 */
public enum HangupReason {
    AnsweredElsewhere,
    Busy,
    CallingTimedOut,
    Cancelled,
    InvalidCSMSToken,
    LocalHangup,
    NotProvisioned,
    Offline,
    OutboundRingingTimedOut,
    Rejected,
    RejectedElsewhere,
    RemoteHangup,
    TimedOut,
    Unknown
}
