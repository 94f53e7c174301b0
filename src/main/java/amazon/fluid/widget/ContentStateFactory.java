/*
 * Builds the state objects for content items, choosing a State subclass and a spoken description
 * for each state id. createState sorts ids into clickable, progress, text, marketplace or plain
 * states, and gives each the result of getContentDescriptionResourceId. The typed getters fetch
 * states through the inherited getState and cast them to the subclass createState makes for that
 * id, so the getters and createState must stay in step.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

public class ContentStateFactory extends AbstractStateFactory{
    public State getDownloadedState(){return getState(R.id.f_state_downloaded);}
    /**
     * The cast matches createState, which builds a TextState for this id.
     */
    public TextState getReadyNowState(){return (TextState)getState(R.id.f_state_ready_now);}
    @Deprecated
    public State getHDState(){return getState(R.id.f_state_hd);}
    public MarketPlaceState getPrimeState(){return (MarketPlaceState)getState(R.id.f_state_prime);}
    public State getReadableState(){return getState(R.id.f_state_readable);}
    public State getSelectedState(){return getState(R.id.f_state_selected);}
    public ClickableState getAlertState(){return (ClickableState)getState(R.id.f_state_alert);}
    public ClickableState getRetryState(){return (ClickableState)getState(R.id.f_state_retry);}
    public ClickableState getCancelState(){return (ClickableState)getState(R.id.f_state_cancel);}
    public ClickableState getPlayState(){return (ClickableState)getState(R.id.f_state_play);}
    public State getAudibleState(){return getState(R.id.f_state_audible);}
    public State getNewState(){return getState(R.id.f_state_new);}
    public State getSampleState(){return getState(R.id.f_state_sample);}
    public ProgressState getContentProgressState(){
        return (ProgressState)getState(R.id.f_state_content_progress);
    }
    public ProgressState getActionProgressState(){
        return (ProgressState)getState(R.id.f_state_action_progress);
    }
    public State getReadyToUseState(){return getState(R.id.f_state_ready_to_use);}
    public TextState getCountState(){return (TextState)getState(R.id.f_state_count);}
    public State getSavedState(){return getState(R.id.f_state_saved);}
    public TextState getPublishedDateState(){return (TextState)getState(R.id.f_state_published_date);}
    public State getQueuedState(){return getState(R.id.f_state_queued);}
    public State getKeepState(){return getState(R.id.f_state_keep);}

    @Override
    protected State createState(int stateId){
        
        State result;
        // The subclass chosen here for an id is what the casting getters above expect for that
        // same id.
        if(stateId == R.id.f_state_alert || stateId == R.id.f_state_retry || stateId == R.id.f_state_cancel || stateId == R.id.f_state_play){
            result = new ClickableState(stateId);
        }else if(stateId == R.id.f_state_content_progress || stateId == R.id.f_state_action_progress){
            result = new ProgressState(stateId);
        }else if(stateId == R.id.f_state_count || stateId == R.id.f_state_published_date || stateId == R.id.f_state_ready_now){
            result = new TextState(stateId);
        }else if(stateId == R.id.f_state_prime){
            result = new MarketPlaceState(stateId);
        } else{
            // Any id not listed here becomes a plain State.
            result = new State(stateId);
        }

        // Ids with no mapping get null here: count, published date, ready now and both progress
        // states.
        result.setContentDescription(getContentDescriptionResourceId(stateId));
        return result;
    }

    /**
     * Returns Integer so that null can mean no description. Subclasses can override it to change
     * or add mappings.
     */
    protected Integer getContentDescriptionResourceId(int stateId){
        
        if(stateId == R.id.f_state_downloaded)
            return R.string.f_downloaded_state_utterance;
        else if(stateId == R.id.f_state_hd)
            return R.string.f_hd_state_utterance;
        else if(stateId == R.id.f_state_prime)
            return R.string.f_prime_state_utterance;
        else if(stateId == R.id.f_state_readable)
            return R.string.f_readable_state_utterance;
        else if(stateId == R.id.f_state_selected)
            return R.string.f_selected_state_utterance;
        else if(stateId == R.id.f_state_alert)
            return R.string.f_alert_state_utterance;
        else if(stateId == R.id.f_state_retry)
            return R.string.f_retry_state_utterance;
        else if(stateId == R.id.f_state_cancel)
            return R.string.f_cancel_state_utterance;
        else if(stateId == R.id.f_state_play)
            return R.string.f_play_state_utterance;
        else if(stateId == R.id.f_state_audible)
            return R.string.f_audible_state_utterance;
        else if(stateId == R.id.f_state_new)
            return R.string.f_state_container_new;
        else if(stateId == R.id.f_state_sample)
            return R.string.f_state_container_sample;
        else if(stateId == R.id.f_state_ready_to_use)
            return R.string.f_ready_to_use_state_utterance;
        else if(stateId == R.id.f_state_saved)
            return R.string.f_state_container_saved;
        else if(stateId == R.id.f_state_queued)
            return R.string.f_state_container_queued;
        else if(stateId == R.id.f_state_keep)
            return R.string.f_state_container_keep;
        else
            return null;
    }
}
