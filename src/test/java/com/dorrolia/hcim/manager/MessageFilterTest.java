/*
 * Checks the duplicate filter. filter only checks, storeDispatchedMessage records an id, and
 * filterMessage checks and records in one call. Dispatched ids live in a window of 50 that drops
 * the oldest first, and ids recorded by filterMessage are not pushed out by it.
 */
package com.dorrolia.hcim.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The duplicate filter that signals (check and store at once) and pushes (check, then store on
 * dispatch) rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFilterTest {

    @Test
    public void checkAloneStoresNothingAndTheWindowForgetsTheOldestId() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(MessageFilter.filter(context, "push-1"));
        assertFalse("a check alone stores nothing", MessageFilter.filter(context, "push-1"));
        MessageFilter.storeDispatchedMessage(context, "push-1");
        assertTrue(MessageFilter.filter(context, "push-1"));

        assertFalse(MessageFilter.filterMessage(context, "signal-1"));
        assertTrue(MessageFilter.filterMessage(context, "signal-1"));
        assertFalse("an empty id is never a duplicate", MessageFilter.filterMessage(context, ""));

        // push-2 to push-50 add 49 ids, so with push-1 the window holds 50 and push-1 still
        // matches. push-51 is the 51st and evicts it.
        for (int i = 2; i <= 50; i++) {
            MessageFilter.storeDispatchedMessage(context, "push-" + i);
        }
        assertTrue(MessageFilter.filter(context, "push-1"));
        MessageFilter.storeDispatchedMessage(context, "push-51");
        assertFalse("the oldest id leaves the window", MessageFilter.filter(context, "push-1"));
        // signal-1 outlives all 51 stored pushes.
        assertTrue(MessageFilter.filter(context, "signal-1"));
    }
}
