package amazon.speech.model.system;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * ExceptionEncounteredEvent allows you to notify a Directive source that there has been a
 * failure in getting that directive to the implementation of the device.
 */
public class ExceptionEncounteredEvent extends Event {

  public static final String NAMESPACE = "System";
  public static final String NAME = "ExceptionEncountered";

  /**
   * Constructs a new {@link ExceptionEncounteredEvent}.
   *
   * @param directive The directive for which the exception was encountered.
   * @param errorType The type of error encountered.
   * @param errorMessage The detailed message of the error.
   */
  public ExceptionEncounteredEvent(String directive, String errorType, String errorMessage) {
    // Validation runs in the payload constructor, so bad arguments throw IllegalArgumentException
    // before any event is created.
    this(new ExceptionEncounteredEventPayload(directive, errorType, errorMessage));
  }

  /*
  Constructs a new event from the given ExceptionEncounteredEventPayload.
  **/
  public ExceptionEncounteredEvent(ExceptionEncounteredEventPayload payload) {
    super(NAMESPACE, NAME, payload);
  }

  /**
   * Payload of the {@link ExceptionEncounteredEvent}, holding the unparsed directive and the
   * error type and message.
   */
  private static class ExceptionEncounteredEventPayload extends Payload {

    private static final String UNPARSED_DIRECTIVE = "unparsedDirective";
    private static final String ERROR = "error";
    private static final String ERROR_TYPE = "type";
    private static final String ERROR_MESSAGE = "message";

    private String mUnparsedDirective;
    private String mErrorType;
    private String mErrorMessage;

    /**
     * Constructs the {@link ExceptionEncounteredEventPayload}.
     *
     * @param unparsedDirective The directive for which there was an exception.
     * @param errorType The type of error encountered.
     * @param errorMessage The detailed message of the error.
     */
    public ExceptionEncounteredEventPayload(
        String unparsedDirective, String errorType, String errorMessage) {
      // Only the directive must be non-null, so an empty directive string passes; the error type
      // must be non-null and non-empty; the message may be null.
      if (unparsedDirective == null || errorType == null || errorType.equals("")) {
        throw new IllegalArgumentException(
            "ExceptionEncounteredEventPayload values cannot be empty or null");
      }
      mUnparsedDirective = unparsedDirective;
      mErrorType = errorType;
      mErrorMessage = errorMessage;
    }

    @Override
    public void writeContents(JsonWriter writer) throws IOException {
      // write the content to json
      writer.beginObject();
      writer.name(UNPARSED_DIRECTIVE).value(mUnparsedDirective);
      // Produces {"unparsedDirective": ..., "error": {"type": ..., "message": ...}}; the two
      // endObject calls close "error" first and then the outer object.
      writer.name(ERROR).beginObject();
      writer.name(ERROR_TYPE).value(mErrorType);
      // A null message is written by JsonWriter as JSON null rather than left out.
      writer.name(ERROR_MESSAGE).value(mErrorMessage);
      writer.endObject();
      writer.endObject();
    }
  }
}
