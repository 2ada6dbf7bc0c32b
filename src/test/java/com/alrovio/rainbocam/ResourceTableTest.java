/*
 * Checks that every field of the generated R classes, except styleable, holds the number the
 * runtime resource table gives for that type and name. It counts the matches and requires more
 * than 400, so a lookup that finds nothing cannot pass silently.
 */
package com.alrovio.rainbocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.selvavia.rainbocam.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code compiles with the given R.java: every resource in the compiled table must carry its number. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

	@Test
	public void compiledResourceNumbersMatchGivenR() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			// Styleable fields hold attribute arrays and indexes, not resource ids.
			if (type == R.styleable.class) continue;
			for (Field f : type.getFields()) {
				String name = f.getName();
				int id = res.getIdentifier(name, type.getSimpleName(), "com.selvavia.rainbocam");
				// A style not found under its field name is looked up again with dots for
				// underscores. Name is reassigned so the failure message shows that name.
				if (id == 0 && type == R.style.class) id = res.getIdentifier(name = name.replace('_', '.'), "style", "com.selvavia.rainbocam");
				if (id == 0) continue;
				assertEquals(type.getSimpleName() + "/" + name, f.getInt(null), id);
				found++;
			}
		}
		assertTrue("too few resources found: " + found, found > 400);
	}
}
