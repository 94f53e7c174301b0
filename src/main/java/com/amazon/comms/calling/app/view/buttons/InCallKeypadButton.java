/*
 * Custom keypad key that inflates its own layout, fills its digit and subscript texts from XML
 * attributes, and turns both texts black while it has focus and white otherwise.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.comms.R;

public class InCallKeypadButton extends LinearLayout
{
    protected final TextView digitTextView;
    protected final TextView subscriptTextView;

    public InCallKeypadButton(Context context)
    {
        this(context, null, 0);
    }

    public InCallKeypadButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public InCallKeypadButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // attachToRoot true adds the inflated views as children of this layout, so findViewById
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.incall_keypad_button, this, true);

        // defStyle goes to super but not here, so only attributes from attrs or the theme are
        // read. With null attrs, as from the one-argument constructor, both strings come back null
        // and the texts show empty.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.InCallKeypadButton,
                0,
                0
        );
        digitTextView = (TextView) findViewById(R.id.digit_textview);
        subscriptTextView = (TextView) findViewById(R.id.subscript_textview);

        try
        {
            digitTextView.setText(a.getString(R.styleable.InCallKeypadButton_InCallKeypadDigitText));
            subscriptTextView.setText(a.getString(R.styleable.InCallKeypadButton_InCallKeypadSubscriptText));

            setOnFocusChangeListener(new OnFocusChangeListener()
            {
                @Override
                public final void onFocusChange(View v, boolean hasFocus)
                {
                    if(hasFocus)
                    {
                        digitTextView.setTextColor(Color.BLACK);
                        subscriptTextView.setTextColor(Color.BLACK);
                    }
                    else
                    {
                        subscriptTextView.setTextColor(Color.WHITE);
                        digitTextView.setTextColor(Color.WHITE);
                    }
                }
            });
        }
        finally
        {
            // Recycled in finally so the TypedArray is released even if a setText call throws.
            a.recycle();
        }
    }
}
