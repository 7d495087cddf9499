/*
 * Robolectric tests that call library classes directly, one test per class. They check
 * EncryptedStorage round trips and its empty result on a tampered value, and that the factory
 * executor runs tasks one at a time in order. They also check that TracingComponentProcessor wraps
 * only named Firebase components, that both animator starters start their set on click, and that
 * CountryCodes maps codes to flag drawables in any letter case.
 */
package com.brivano.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrace;

import app.animation.AnimatorStarter;
import app.animation.AnimatorStarterLegacy;
import app.executor.ExecutorProvider;
import app.executor.PowerMode;
import app.prefs.EncryptedStorage;
import app.radio.CountryCodes;
import app.tracing.TracingComponentProcessor;

/** Library classes called directly, as their callers do. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void encryptedStorageRoundTripAndCorruptedValue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EncryptedStorage storage = new EncryptedStorage(context);
        // Nothing saved yet reads as "", not null.
        assertEquals("", storage.readEncrypted());
        storage.saveEncrypted("secret token");
        // The value lives under key "odt" of the "odt_storage" preferences as a two-element JSON
        // array.
        SharedPreferences prefs = context.getSharedPreferences("odt_storage", Context.MODE_PRIVATE);
        JSONArray stored = new JSONArray(prefs.getString("odt", null));
        assertEquals(2, stored.length());
        // Neither stored element may contain the plaintext.
        assertFalse(stored.toString().contains("secret"));
        // A fresh instance can decrypt it, so the data must be readable across instances, not just
        // held in memory.
        assertEquals("secret token", new EncryptedStorage(context).readEncrypted());

        String cipher = stored.getString(1);
        // Changing the first character of the second element to 'B' if it was 'A', else to 'A',
        // always makes it differ from the stored value.
        String tampered = (cipher.charAt(0) == 'A' ? "B" : "A") + cipher.substring(1);
        // commit writes synchronously, so the next read sees the tampered value.
        prefs.edit().putString("odt", new JSONArray().put(stored.getString(0)).put(tampered).toString()).commit();
        // Clearing the log first makes get(0) the entry from this failed read.
        ShadowLog.clear();
        // A value that fails to decrypt yields "" and a logged error instead of an exception.
        assertEquals("", storage.readEncrypted());
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").get(0).msg.contains("FAILED_EXTRACT_ENCRYPTED_DATA"));
    }

    @Test
    public void executorRunsTasksInOrderOnFactoryThreads() throws Exception {
        AtomicInteger made = new AtomicInteger();
        ExecutorService executor = ExecutorProvider.getFactory().newExecutor(
                r -> new Thread(r, "i10-" + made.incrementAndGet()), PowerMode.LOW_POWER);
        List<String> done = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 3; i++) {
            int n = i;
            executor.execute(() -> {
                try {
                    // Sleeps of 60, 40 and 20 ms mean parallel tasks would finish in reverse
                    // order, so the in-order result proves they ran one after another.
                    Thread.sleep(60 - 20 * n);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                done.add(n + "@" + Thread.currentThread().getName());
            });
        }
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        // Every task ran on the first thread the factory made.
        assertEquals(Arrays.asList("0@i10-1", "1@i10-1", "2@i10-1"), done);
        // The factory was called once, so a single thread ran all three tasks.
        assertEquals(1, made.get());
    }

    @Test
    public void tracingWrapsNamedComponentsAndKeepsOrder() {
        List<List<String>> seen = new ArrayList<>();
        Component<?> named = Component.builder(String.class).name("named-comp")
                .factory(c -> { seen.add(new ArrayList<>(ShadowTrace.getCurrentSections())); return "s"; }).build();
        Component<?> unnamed = Component.builder(Integer.class)
                .factory(c -> { seen.add(new ArrayList<>(ShadowTrace.getCurrentSections())); return 1; }).build();
        ComponentRegistrar registrar = () -> Arrays.asList(named, unnamed);
        List<Component<?>> out = new TracingComponentProcessor().processRegistrar(registrar);

        assertEquals(2, out.size());
        assertEquals("named-comp", out.get(0).getName());
        // The named component keeps its name but gets a different, wrapping factory.
        assertNotEquals(named.getFactory(), out.get(0).getFactory());
        // The unnamed component is passed through as the same instance, in its original place.
        assertSame(unnamed, out.get(1));
        assertNull(out.get(1).getName());
        assertEquals("s", out.get(0).getFactory().create(null));
        assertEquals(1, out.get(1).getFactory().create(null));
        // Only the named factory ran inside a section carrying its name.
        assertEquals(Arrays.asList(Collections.singletonList("named-comp"), Collections.emptyList()), seen);
        // No section is left open after both factories return.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }

    @Test
    public void clickStartsAnimator() {
        Context context = RuntimeEnvironment.getApplication();
        // Run once with AnimatorStarter and once with AnimatorStarterLegacy.
        for (int i = 0; i < 2; i++) {
            AnimatorSet set = new AnimatorSet();
            set.play(ValueAnimator.ofFloat(0f, 1f).setDuration(1000));
            View button = new View(context);
            button.setOnClickListener(i == 0 ? new AnimatorStarter(set) : new AnimatorStarterLegacy(set));
            assertFalse(set.isStarted());
            button.performClick();
            assertTrue(set.isStarted());
        }
    }

    @Test
    public void countryCodesGiveFlagsInAnyCase() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each pair is an input code and the drawable entry name it must map to; case in the input
        // doesn't matter.
        String[][] cases = {{"ca", "ca"}, {"FR", "fr"}, {"Do", "dor"}, {"all", "all"}, {"zw", "zw"}};
        for (String[] c : cases) {
            assertEquals(c[1], res.getResourceEntryName(CountryCodes.idForCountryCode(c[0])));
        }
        assertEquals(R.drawable.ca, CountryCodes.idForCountryCode("CA"));
        // Unknown and empty codes both give 0.
        assertEquals(0, CountryCodes.idForCountryCode("xx"));
        assertEquals(0, CountryCodes.idForCountryCode(""));
    }
}
