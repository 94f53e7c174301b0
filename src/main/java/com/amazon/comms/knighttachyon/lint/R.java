package com.amazon.comms.knighttachyon.lint;

public final class R
{

    private R()
    {
    }

}
