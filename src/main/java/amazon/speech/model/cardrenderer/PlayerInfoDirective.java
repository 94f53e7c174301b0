/*
 * Turns the JSON text of a PlayerInfo card directive into an object whose getters expose the queue
 * and media ids, player state, info texts, mini art, progress, volume, up-next list, card
 * template, transport layout, lyrics and playback source. fromJson reads each top-level field,
 * hands nested objects to the matching fromJsonObject parsers, picks a Template subclass by
 * templateType and a TransportLayout subclass by layoutType, then feeds everything into the
 * Builder, whose build() calls the Builder-taking constructor. The raw JSON string itself is kept
 * as the payload given to the CardRendererDirective superclass. The three shorter field-list
 * constructors delegate to the longest one with null display behavior or lyrics, and no field-list
 * constructor sets a playback source.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the {@link CardRendererDirective} containing the envelope of information for audio content display.
 */
public class PlayerInfoDirective extends CardRendererDirective {

    /**
     * Log tag, used only when an unrecognised playback source string is skipped in fromJson.
     */
    private static final String TAG = "PlayerInfoDirective";

    /**
     * Directive name passed to the superclass by every constructor, so each instance reports the
     * same name.
     */
    public static final String NAME = "PlayerInfo";
    /**
     * Key of the top-level JSON array holding the upcoming media items.
     */
    public static final String UP_NEXT_ITEMS = "upNextItems";

    private static final String PROVIDER = "provider";
    private static final String QUEUE_ID = "queueId";
    private static final String MEDIA_ID = "mediaId";
    private static final String INFO_TEXT = "infoText";
    private static final String PROGRESS = "progress";
    private static final String PLAYER_STATE = "state";
    private static final String DISPLAY_BEHAVIOR = "displayBehavior";
    private static final String LYRICS = "lyrics";
    private static final String MINI_INFO_TEXT = "miniInfoText";
    private static final String MINI_ART = "miniArt";
    private static final String VOLUME = "volume";
    /**
     * Keys of the nested template and transport objects; inside them the literal keys
     * "templateType" and "layoutType" choose which parser runs.
     */
    private static final String TEMPLATE = "template";
    private static final String TRANSPORT = "transport";
    /**
     * Key whose value is read as the name of a PlaybackSource constant.
     */
    public static final String PLAYBACK_SOURCE = "playbackSource";

    private final String mQueueId;
    private final String mMediaId;
    private final InfoText mInfoText;
    private final PlayerState mPlayerState;
    private final Provider mProvider;
    private final ArtSource mMiniArt;
    private final InfoText mMiniInfoText;
    private final Progress mProgress;
    private final Volume mVolume;
    /**
     * Holds whatever list reference it was given; fromJson always supplies a non-null list,
     * possibly empty.
     */
    private final ArrayList<UpNextItem> mUpNextItems;
    private final DisplayBehavior mDisplayBehavior;
    private final LyricsInfo mLyricsInfo;
    private final Template mTemplate;
    private final TransportLayout mTransportLayout;

    /**
     * Not final because only the Builder constructor assigns it; every field-list constructor
     * leaves it null.
     */
    private PlaybackSource mPlaybackSource;

    /**
     * Constructor.
     */
    public PlayerInfoDirective(String payload, String queueId, String mediaId, PlayerState state, InfoText infoText,
            Provider provider, ArtSource miniArt, InfoText miniInfoText, ArrayList<UpNextItem> upNextItems,
            Progress progress, Volume volume, Template template, TransportLayout transportLayout) {
        // Delegates with null display behavior and null lyrics.
        this(payload, null, queueId, mediaId, state, infoText, provider, miniArt, miniInfoText, upNextItems, progress,
                volume, template, transportLayout, null);
    }

    /**
     * Constructor.
     */
    public PlayerInfoDirective(String payload, DisplayBehavior displayBehavior, String queueId, String mediaId,
            PlayerState state, InfoText infoText, Provider provider, ArtSource miniArt, InfoText miniInfoText,
            ArrayList<UpNextItem> upNextItems, Progress progress, Volume volume, Template template,
            TransportLayout transportLayout) {
        // Delegates with null lyrics only.
        this(payload, displayBehavior, queueId, mediaId, state, infoText, provider, miniArt, miniInfoText, upNextItems,
                progress, volume, template, transportLayout, null);
    }

    /**
     * Constructor.
     */
    public PlayerInfoDirective(String payload, String queueId, String mediaId, PlayerState state, InfoText infoText,
            Provider provider, ArtSource miniArt, InfoText miniInfoText, ArrayList<UpNextItem> upNextItems,
            Progress progress, Volume volume, Template template, TransportLayout transportLayout,
            LyricsInfo lyricsInfo) {
        // Delegates with null display behavior only.
        this(payload, null, queueId, mediaId, state, infoText, provider, miniArt, miniInfoText, upNextItems, progress,
                volume, template, transportLayout, lyricsInfo);
    }

    /**
     * Constructor.
     */
    public PlayerInfoDirective(String payload, DisplayBehavior displayBehavior, String queueId, String mediaId,
            PlayerState state, InfoText infoText, Provider provider, ArtSource miniArt, InfoText miniInfoText,
            ArrayList<UpNextItem> upNextItems, Progress progress, Volume volume, Template template,
            TransportLayout transportLayout, LyricsInfo lyricsInfo) {
        // The payload string is stored by the superclass as given, next to the fixed directive
        // name.
        super(NAME, payload);
        mDisplayBehavior = displayBehavior;
        mQueueId = queueId;
        mMediaId = mediaId;
        mPlayerState = state;
        mInfoText = infoText;
        mProvider = provider;
        mMiniArt = miniArt;
        mMiniInfoText = miniInfoText;
        mUpNextItems = upNextItems;
        mProgress = progress;
        mVolume = volume;
        mTemplate = template;
        mTransportLayout = transportLayout;
        mLyricsInfo = lyricsInfo;
    }

    /**
     * Copies each builder field by reference; any field the builder never set stays null here,
     * including the playback source.
     */
    public PlayerInfoDirective(Builder builder) {
        super(NAME, builder.mPayload);
        mMiniInfoText = builder.mMiniInfoText;
        mDisplayBehavior = builder.mDisplayBehavior;
        mProgress = builder.mProgress;
        mTemplate = builder.mTemplate;
        mPlaybackSource = builder.mPlaybackSource;
        mLyricsInfo = builder.mLyricsInfo;
        mProvider = builder.mProvider;
        mTransportLayout = builder.mTransportLayout;
        mPlayerState = builder.mPlayerState;
        mQueueId = builder.mQueueId;
        mInfoText = builder.mInfoText;
        mUpNextItems = builder.mUpNextItems;
        mMiniArt = builder.mMiniArt;
        mVolume = builder.mVolume;
        mMediaId = builder.mMediaId;
    }

    /**
     * @return Unique Id for the queue.
     */
    public String getQueueId() {
        return mQueueId;
    }

    /**
     * @return Media Id of the media content.
     */
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * @return State of the player.
     */
    public PlayerState getPlayerState() {
        return mPlayerState;
    }

    /**
     * @return Display behavior information.
     */
    public DisplayBehavior getDisplayBehavior() {
        return mDisplayBehavior;
    }

    /**
     * @return Information about the audio content.
     */
    public InfoText getInfoText() {
        return mInfoText;
    }

    /**
     * @return Information about the provider.
     */
    public Provider getProvider() {
        return mProvider;
    }

    /**
     * @return Mini art for showing along with the info text.
     */
    public ArtSource getMiniArt() {
        return mMiniArt;
    }

    /**
     * @return Mini info text.
     */
    public InfoText getMiniInfoText() {
        return mMiniInfoText;
    }

    /**
     * @return Information about the playback progress.
     */
    public Progress getProgress() {
        return mProgress;
    }

    /**
     * @return Information about the playback volume.
     */
    public Volume getVolume() {
        return mVolume;
    }

    /**
     * @return Information about the card template.
     */
    public Template getTemplate() {
        return mTemplate;
    }

    /**
     * @return Information about the transport layout.
     */
    public TransportLayout getTransportLayout() {
        return mTransportLayout;
    }

    /**
     * @return Information about the playback source of the card.
     */
    public PlaybackSource getPlaybackSource() {
        // Null when the directive came from a field-list constructor or when fromJson met a
        // missing or unknown playback source.
        return mPlaybackSource;
    }

    /**
     * @return List of upcoming media items.
     */
    public ArrayList<UpNextItem> getUpNextItems() {
        // Returns the held list itself, so changes made through it are seen by every later caller
        // of this directive.
        return mUpNextItems;
    }

    /**
     * @return Information about the lyrics.
     */
    public LyricsInfo getLyrics() {
        // When built by fromJson, this is non-null only if the transport layoutType was MUSIC or
        // MUSIC_STATION.
        return mLyricsInfo;
    }

    /**
     * Returns null for a null string; otherwise every field is optional, with absent or empty
     * values mostly ending up null, while malformed JSON or an up-next entry that is not an object
     * throws JSONException.
     */
    public static PlayerInfoDirective fromJson(String jsonValue) throws JSONException {
        PlayerInfoDirective directive = null;
        if (jsonValue == null) {
            return directive;
        }

        Builder builder = Builder.aPlayerInfoDirective();

        // The org.json constructor throws JSONException when the text is not a JSON object,
        // aborting the parse.
        JSONObject jsonObject = new JSONObject(jsonValue);

        String queueId = JSONUtils.getString(jsonObject, QUEUE_ID);
        String mediaId = JSONUtils.getString(jsonObject, MEDIA_ID);

        // Passed on without an emptiness check, so what a missing behavior becomes is decided by
        // DisplayBehavior.fromString.
        String displayBehaviorValue = JSONUtils.getString(jsonObject, DISPLAY_BEHAVIOR);
        DisplayBehavior displayBehavior = DisplayBehavior.fromString(displayBehaviorValue);

        // A null or empty state string leaves the state null; valueOf is not inside a try here,
        // unlike the playback source, so anything it throws leaves fromJson.
        PlayerState playerState = null;
        String playerStateString = JSONUtils.getString(jsonObject, PLAYER_STATE);
        if (!TextUtils.isEmpty(playerStateString)) {
            playerState = PlayerState.valueOf(playerStateString);
        }

        // Each nested object is fetched and passed as-is, possibly null, to its type's parser,
        // which decides the result for a missing key.
        InfoText infoText = InfoText.fromJsonObject(JSONUtils.getJSONObject(jsonObject, INFO_TEXT));

        Provider provider = Provider.fromJsonObject(JSONUtils.getJSONObject(jsonObject, PROVIDER));
        ArtSource miniArt = ArtSource.fromJsonObject(JSONUtils.getJSONObject(jsonObject, MINI_ART));
        InfoText miniInfoText = InfoText.fromJsonObject(JSONUtils.getJSONObject(jsonObject, MINI_INFO_TEXT));

        Progress progress = Progress.fromJsonObject(JSONUtils.getJSONObject(jsonObject, PROGRESS));
        Volume volume = Volume.fromJsonObject(JSONUtils.getJSONObject(jsonObject, VOLUME));

        // A missing array is replaced by an empty one so the loop below runs zero times and the
        // directive gets an empty list rather than null.
        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, UP_NEXT_ITEMS);
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // Capacity matches the entry count, but the list can end shorter: with three entries where
        // one parses to null, it holds two items in their original order.
        ArrayList<UpNextItem> upNextItems = new ArrayList<UpNextItem>(jsonArray.length());
        UpNextItem upNextItem;
        for (int i = 0; i < jsonArray.length(); ++i) {
            // org.json's getJSONObject throws JSONException if this entry is not an object,
            // failing the whole directive, not just this item.
            upNextItem = UpNextItem.fromJsonObject(jsonArray.getJSONObject(i));
            if (upNextItem != null) {
                upNextItems.add(upNextItem);
            }
        }

        // A template is produced only when the template object exists and its templateType string
        // is non-empty; otherwise it stays null.
        JSONObject templateObject = JSONUtils.getJSONObject(jsonObject, TEMPLATE);
        Template template = null;
        if (templateObject != null) {
            String templateTypeString = JSONUtils.getString(templateObject, "templateType");
            if (!TextUtils.isEmpty(templateTypeString)) {
                // An IllegalArgumentException from getValue or from a template parser is
                // swallowed; template is only assigned after a parser returns, so it stays null.
                try {
                    TemplateType templateType = TemplateType.getValue(templateTypeString);
                    switch (templateType) {
                        case STANDARD_CARD:
                            template = StandardCardTemplate.fromJsonObject(templateObject);
                            break;
                        case MAIN_ART:
                            template = MainArtTemplate.fromJsonObject(templateObject);
                            break;
                        case WEATHER_CARD:
                            template = WeatherCardTemplate.fromJsonObject(templateObject);
                            break;
                        // The three sports card types share the generic CardTemplate parser, which
                        // is handed the type explicitly since the switch already knows it.
                        case SPORTS_POST_GAME_CARD:
                            template = CardTemplate.fromJsonObject(TemplateType.SPORTS_POST_GAME_CARD, templateObject);
                            break;
                        case SPORTS_IN_GAME_CARD:
                            template = CardTemplate.fromJsonObject(TemplateType.SPORTS_IN_GAME_CARD, templateObject);
                            break;
                        case SPORTS_SCHEDULE_CARD:
                            template = CardTemplate.fromJsonObject(TemplateType.SPORTS_SCHEDULE_CARD, templateObject);
                            break;
                        case MUSIC_ALARM:
                            template = MusicAlarmTemplate.fromJsonObject(templateObject);
                        // Any TemplateType value without its own case leaves the template null.
                        default:
                            break;
                    }
                } catch (IllegalArgumentException e) {
                    // Just ignore the template.
                }
            }
        }

        // Declared beside the transport layout because lyrics are parsed only under the music-type
        // layouts below.
        LyricsInfo lyricsInfo = null;
        TransportLayout transportLayout = null;
        JSONObject transportObject = JSONUtils.getJSONObject(jsonObject, TRANSPORT);
        if (transportObject != null) {
            String layoutTypeString = JSONUtils.getString(transportObject, "layoutType");
            if (!TextUtils.isEmpty(layoutTypeString)) {
                // If LyricsInfo parsing throws IllegalArgumentException after transportLayout was
                // assigned, the catch below resets transportLayout to null, so a bad lyrics block
                // discards the whole layout while lyricsInfo also stays null.
                try {
                    TransportLayoutType transportLayoutType = TransportLayoutType.getValue(layoutTypeString);
                    switch (transportLayoutType) {
                        case AUDIO_BOOK:
                            transportLayout = AudioBookTransportLayout.fromJsonObject(transportObject);
                            break;
                        // Lyrics come from the top-level object, not the transport object; with
                        // layoutType SPORTS, for example, a lyrics key in the payload is ignored
                        // and getLyrics returns null.
                        case MUSIC:
                            transportLayout = MusicTransportLayout.fromJsonObject(transportObject);
                            lyricsInfo = LyricsInfo.fromJsonObject(JSONUtils.getJSONObject(jsonObject, LYRICS));
                            break;
                        case MUSIC_ALARM:
                            transportLayout = MusicAlarmTransportLayout.fromJsonObject(transportObject);
                            break;
                        case MUSIC_STATION:
                            transportLayout = MusicStationTransportLayout.fromJsonObject(transportObject);
                            lyricsInfo = LyricsInfo.fromJsonObject(JSONUtils.getJSONObject(jsonObject, LYRICS));
                            break;
                        case SPORTS:
                            transportLayout = SportsTransportLayout.fromJsonObject(transportObject);
                            break;
                        // Layout types without a case leave the transport layout null.
                        default:
                            break;
                    }
                } catch (IllegalArgumentException e) {
                    // Just ignore the transport layout.
                    transportLayout = null;
                }
            }
        }

        // Unlike the player state, an unknown playback source name is logged and skipped, so the
        // rest of the directive is still built with a null source.
        PlaybackSource playbackSource = null;
        String playbackSourceString = JSONUtils.getString(jsonObject, PLAYBACK_SOURCE);
        if (!TextUtils.isEmpty(playbackSourceString)) {
            try {
                playbackSource = PlaybackSource.valueOf(playbackSourceString);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, String.format("Playback source is invalid %s", playbackSourceString));
            }
        }

        // The original JSON string becomes the payload, and every parsed value is passed on even
        // when null, so unset pieces simply stay null.
        directive = builder.withPayload(jsonValue).withDisplayBehavior(displayBehavior).withQueueId(queueId)
                .withMediaId(mediaId).withPlayerState(playerState).withInfoText(infoText).withProvider(provider)
                .withMiniInfoText(miniInfoText).withUpNextItem(upNextItems).withMiniArt(miniArt).withProgress(progress)
                .withVolume(volume).withTemplate(template).withTransportLayout(transportLayout)
                .withLyricsInfo(lyricsInfo).withPlaybackSource(playbackSource).build();
        return directive;
    }

    /**
     * Assembles a directive field by field; each with-method overwrites one value and returns the
     * same builder for chaining, and values never set reach the directive as null.
     */
    public static final class Builder {

        private String mPayload;
        private DisplayBehavior mDisplayBehavior;
        private String mQueueId;
        private String mMediaId;
        private PlayerState mPlayerState;
        private InfoText mInfoText;
        private Provider mProvider;
        private ArtSource mMiniArt;
        private InfoText mMiniInfoText;
        private Progress mProgress;
        private Volume mVolume;
        private Template mTemplate;
        private TransportLayout mTransportLayout;
        private PlaybackSource mPlaybackSource;
        private LyricsInfo mLyricsInfo;
        private ArrayList<UpNextItem> mUpNextItems;

        /**
         * Private, so aPlayerInfoDirective is the only way to obtain a builder from other classes.
         */
        private Builder() {
        }

        public static Builder aPlayerInfoDirective() {
            return new Builder();
        }

        public Builder withPayload(String mPayload) {
            this.mPayload = mPayload;
            return this;
        }

        public Builder withPlaybackSource(PlaybackSource mPlaybackSource) {
            this.mPlaybackSource = mPlaybackSource;
            return this;
        }

        public Builder withDisplayBehavior(DisplayBehavior mDisplayBehavior) {
            this.mDisplayBehavior = mDisplayBehavior;
            return this;
        }

        public Builder withLyricsInfo(LyricsInfo mLyricsInfo) {
            this.mLyricsInfo = mLyricsInfo;
            return this;
        }

        public Builder withTransportLayout(TransportLayout mTransportLayout) {
            this.mTransportLayout = mTransportLayout;
            return this;
        }

        public Builder withTemplate(Template mTemplate) {
            this.mTemplate = mTemplate;
            return this;
        }

        public Builder withVolume(Volume mVolume) {
            this.mVolume = mVolume;
            return this;
        }

        public Builder withProgress(Progress mProgress) {
            this.mProgress = mProgress;
            return this;
        }

        public Builder withMiniInfoText(InfoText mMiniInfoText) {
            this.mMiniInfoText = mMiniInfoText;
            return this;
        }

        public Builder withMiniArt(ArtSource mMiniArt) {
            this.mMiniArt = mMiniArt;
            return this;
        }

        public Builder withProvider(Provider mProvider) {
            this.mProvider = mProvider;
            return this;
        }

        public Builder withInfoText(InfoText mInfoText) {
            this.mInfoText = mInfoText;
            return this;
        }

        /**
         * Takes the whole list and stores its reference, so later changes to that list show
         * through the built directive.
         */
        public Builder withUpNextItem(ArrayList<UpNextItem> upNextItems) {
            this.mUpNextItems = upNextItems;
            return this;
        }

        public Builder withPlayerState(PlayerState mPlayerState) {
            this.mPlayerState = mPlayerState;
            return this;
        }

        public Builder withMediaId(String mMediaId) {
            this.mMediaId = mMediaId;
            return this;
        }

        public Builder withQueueId(String mQueueId) {
            this.mQueueId = mQueueId;
            return this;
        }

        /**
         * Each call makes a new directive from the current values; repeated builds from one
         * builder share the same object references, such as the up-next list.
         */
        public PlayerInfoDirective build() {
            return new PlayerInfoDirective(this);
        }
    }

}
