/*
 * Gives a view a vertical bounce when it is dragged past its scroll limits, by plugging vertical
 * parts into the shared overscroll base class. The constructors make this decorator the view's
 * touch listener and turn off the platform overscroll effect, so only the bounce shows. The base
 * class then reads drag input through MotionAttributesVertical, moves the view with translateView
 * or translateViewAndEvent, and animates it back through AnimationAttributesVertical on
 * TRANSLATION_Y.
 */
package amazon.fluid.motion.overscroll;

import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.OverScrollBounceEffectDecoratorBase;
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

class VerticalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecoratorBase
{
    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter)
    {
        // Default factors: touch drag 3.0, first pull 1.0, decelerate -2.0.
        this(viewAdapter, 3.0f, 1.0f, -2.0f);
    }

    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter, float touchDragFactor, float fistPullFactor,
                                                   float decelerateFactor)
    {
        // The super constructor takes the factors in a different order from this constructor, with
        // decelerateFactor first.
        super(viewAdapter, decelerateFactor, touchDragFactor, fistPullFactor);

        mViewAdapter.getView().setOnTouchListener(this);
        // Turns off the platform overscroll effect so it does not draw together with the bounce
        // translation.
        mViewAdapter.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected MotionAttributes createMotionAttributes()
    {
        return new MotionAttributesVertical();
    }

    @Override
    protected AnimationAttributes createAnimationAttributes()
    {
        return new AnimationAttributesVertical();
    }

    @Override
    protected void translateView(View view, float x)
    {
        view.setTranslationY(x);
    }

    @Override
    protected void translateViewAndEvent(View view, float x, MotionEvent event)
    {
        view.setTranslationY(x);

        // Required to keep proper drag distance when MotionEvent is passed down.
        event.offsetLocation(0, x - event.getY(0));
    }

    protected static class AnimationAttributesVertical extends AnimationAttributes
    {
        public AnimationAttributesVertical()
        {
            // The bounce-back animation drives the view's vertical translation.
            mProperty = View.TRANSLATION_Y;
        }

        @Override
        protected void init(View view)
        {
            mAbsOffset = view.getTranslationY();
            // The view's height caps how far the animation may offset it.
            mMaxOffset = view.getHeight();
        }
    }

    protected static class MotionAttributesVertical extends MotionAttributes
    {
        @Override
        public boolean init(View view, MotionEvent event)
        {
            // A delta needs at least one earlier sample in the event's history, so a move with no
            // history is rejected.
            if (event.getHistorySize() == 0)
            {
                return false;
            }

            // Compares pointer 0 with its oldest historical sample in this event.
            float deltaY = (event.getY(0) - event.getHistoricalY(0, 0));
            float deltaX = (event.getX(0) - event.getHistoricalX(0, 0));

            // Moves that are mostly horizontal are left alone, and a tie counts as vertical: going
            // from (100,100) to (103,108) gives deltaX 3 and deltaY 8, so it is accepted.
            if (Math.abs(deltaX) > Math.abs(deltaY))
            {
                return false;
            }
            
            mAbsOffset = view.getTranslationY();
            mDeltaOffset = deltaY;
            // True for a downward drag (positive deltaY); a zero delta counts as upward.
            mDir = (mDeltaOffset > 0) ? true : false;

            return true;
        }
    }
}
