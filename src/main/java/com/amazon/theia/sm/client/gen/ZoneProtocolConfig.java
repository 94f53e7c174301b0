/*
 * Groups eight optional sub-configurations, each of its own config type, and converts them to and
 * from a JSON object with one key per field. The field initializers leave every field empty, so a
 * new instance serializes to an empty object. The public setters make a field present, and the
 * package-private reset methods empty it again. serialize writes a key only for present fields and
 * delegates to the sub-configuration's serialize. deserialize sets only the fields whose keys
 * appear, through each type's static deserialize. deserializeArray repeats this for every object
 * in a JSON array.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zone protocol configuration.
 */
public class ZoneProtocolConfig implements Serializable<JSONObject>
{
    /**
     * The initializers take the place of a constructor: after the implicit no-argument constructor
     * runs, none of the eight optionals is null, which serialize depends on when it calls
     * isPresent.
     */
    protected Optional<ZoomConfig> mZoomIn = Optional.empty();
    /**
     * zoomIn and zoomOut share the ZoomConfig type but remain separate fields under separate JSON
     * keys.
     */
    protected Optional<ZoomConfig> mZoomOut = Optional.empty();
    protected Optional<DeadZoneConfig> mDeadZone = Optional.empty();
    protected Optional<AdjustZoneConfig> mAdjustZone = Optional.empty();
    protected Optional<MoveZoneConfig> mMoveZone = Optional.empty();
    protected Optional<MoveWideZoneConfig> mMoveWideZone = Optional.empty();
    protected Optional<LostProtocolConfig> mLostProtocol = Optional.empty();
    protected Optional<FrameSelectionConfig> mFrameSelection = Optional.empty();
    
    /**
     * Getters return the stored Optional itself, so callers test isPresent before calling get, as
     * serialize does.
     */
    public Optional<ZoomConfig> getZoomIn()                { return mZoomIn;                }
    public Optional<ZoomConfig> getZoomOut()               { return mZoomOut;               }
    public Optional<DeadZoneConfig> getDeadZone()          { return mDeadZone;              }
    public Optional<AdjustZoneConfig> getAdjustZone()      { return mAdjustZone;            }
    public Optional<MoveZoneConfig> getMoveZone()          { return mMoveZone;              }
    public Optional<MoveWideZoneConfig> getMoveWideZone()  { return mMoveWideZone;          }
    public Optional<LostProtocolConfig> getLostProtocol()  { return mLostProtocol;          }
    public Optional<FrameSelectionConfig> getFrameSelection()               { return mFrameSelection;               }
    
    /**
     * Each public setter wraps its argument with Optional.of. Calling a setter twice keeps only
     * the last value.
     */
    public void setZoomIn(ZoomConfig zoomIn)               { mZoomIn = Optional.of(zoomIn);                    }
    /**
     * The reset methods are package-private, so code outside the package can set a field but
     * cannot clear it again.
     */
    void resetZoomIn()                                      { mZoomIn = Optional.empty();                                }
    public void setZoomOut(ZoomConfig zoomOut)             { mZoomOut = Optional.of(zoomOut);                  }
    void resetZoomOut()                                     { mZoomOut = Optional.empty();                               }
    public void setDeadZone(DeadZoneConfig deadZone)       { mDeadZone = Optional.of(deadZone);                }
    void resetDeadZone()                                    { mDeadZone = Optional.empty();                              }
    public void setAdjustZone(AdjustZoneConfig adjustZone) { mAdjustZone = Optional.of(adjustZone);            }
    void resetAdjustZone()                                  { mAdjustZone = Optional.empty();                            }
    public void setMoveZone(MoveZoneConfig moveZone)       { mMoveZone = Optional.of(moveZone);                }
    void resetMoveZone()                                    { mMoveZone = Optional.empty();                              }
    public void setMoveWideZone(MoveWideZoneConfig moveWideZone)  { mMoveWideZone = Optional.of(moveWideZone); }
    void resetMoveWideZone()                                { mMoveWideZone = Optional.empty();                          }
    public void setLostProtocol(LostProtocolConfig lostProtocol)  { mLostProtocol = Optional.of(lostProtocol); }
    void resetLostProtocol()                                { mLostProtocol = Optional.empty();                          }
    public void setFrameSelection(FrameSelectionConfig frameSelection)               { mFrameSelection = Optional.of(frameSelection);                }
    void resetFrameSelection()                              { mFrameSelection = Optional.empty();                            }

    @Override
    public JSONObject serialize() throws JSONException
    {
        JSONObject obj = new JSONObject();
        // Each present field is nested under its key as that sub-configuration's own JSON. For
        // example, a config with only deadZone set serializes to an object with the single key
        // "deadZone".
        if (getZoomIn().isPresent())             obj.put("zoomIn", getZoomIn().get().serialize());
        if (getZoomOut().isPresent())            obj.put("zoomOut", getZoomOut().get().serialize());
        if (getDeadZone().isPresent())           obj.put("deadZone", getDeadZone().get().serialize());
        if (getAdjustZone().isPresent())         obj.put("adjustZone", getAdjustZone().get().serialize());
        if (getMoveZone().isPresent())           obj.put("moveZone", getMoveZone().get().serialize());
        if (getMoveWideZone().isPresent())       obj.put("moveWideZone", getMoveWideZone().get().serialize());
        if (getLostProtocol().isPresent())       obj.put("lostProtocol", getLostProtocol().get().serialize());
        // An exception thrown by any sub-configuration's serialize propagates from here, and no
        // partial object is returned.
        if (getFrameSelection().isPresent())     obj.put("frameSelection", getFrameSelection().get().serialize());
        return obj;
    }

    /**
     * Converts a JSONObject representing a ZoneProtocolConfig into a 
     * ZoneProtocolConfig object.
     */
    public static ZoneProtocolConfig deserialize(JSONObject obj) throws DeserializationException
    {
        try
        {
            // Every field starts empty, so any key missing from obj leaves the matching field
            // empty.
            ZoneProtocolConfig zoneProtocolConfig = new ZoneProtocolConfig();
            // has is true for any value under the key, so a "zoomIn" value that is not a JSON
            // object makes getJSONObject throw, and the first failing key ends the method.
            if (obj.has("zoomIn"))           zoneProtocolConfig.setZoomIn(ZoomConfig.deserialize(obj.getJSONObject("zoomIn")));
            if (obj.has("zoomOut"))          zoneProtocolConfig.setZoomOut(ZoomConfig.deserialize(obj.getJSONObject("zoomOut")));
            if (obj.has("deadZone"))         zoneProtocolConfig.setDeadZone(DeadZoneConfig.deserialize(obj.getJSONObject("deadZone")));
            // A DeserializationException thrown by a nested deserialize is caught below and
            // wrapped again, so the inner error becomes the cause.
            if (obj.has("adjustZone"))       zoneProtocolConfig.setAdjustZone(AdjustZoneConfig.deserialize(obj.getJSONObject("adjustZone")));
            if (obj.has("moveZone"))         zoneProtocolConfig.setMoveZone(MoveZoneConfig.deserialize(obj.getJSONObject("moveZone")));
            if (obj.has("moveWideZone"))     zoneProtocolConfig.setMoveWideZone(MoveWideZoneConfig.deserialize(obj.getJSONObject("moveWideZone")));
            if (obj.has("lostProtocol"))     zoneProtocolConfig.setLostProtocol(LostProtocolConfig.deserialize(obj.getJSONObject("lostProtocol")));
            // Keys that are not one of the eight names are ignored, so extra fields in the input
            // do not cause a failure.
            if (obj.has("frameSelection"))   zoneProtocolConfig.setFrameSelection(FrameSelectionConfig.deserialize(obj.getJSONObject("frameSelection")));
            return zoneProtocolConfig;
        }
        catch (Exception e)
        {
            // Any failure, including a NullPointerException from a null obj, comes out as one
            // DeserializationException naming this type.
            throw new DeserializationException("Failed to deserialize ZoneProtocolConfig", e);
        }
    }
    
    /**
     * Converts a JSONArray of JSONObjects into an array of ZoneProtocolConfig objects.
     */
    public static ZoneProtocolConfig[] deserializeArray(JSONArray arr)
        throws DeserializationException
    {
        try
        {
            // An empty JSON array gives an empty result array.
            ZoneProtocolConfig[] zoneProtocolConfigs = new ZoneProtocolConfig[arr.length()];
            for (int i=0; i<zoneProtocolConfigs.length; i++)
            {
                // Elements are converted in index order, and the first element that is not an
                // object or fails to deserialize ends the loop.
                zoneProtocolConfigs[i] = ZoneProtocolConfig.deserialize(arr.getJSONObject(i));
            }
            return zoneProtocolConfigs;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
