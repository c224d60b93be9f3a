/*
 * Asserts that each static field of ResourceIds equals the R.id field of the same name (a name
 * R.id lacks throws and fails), that exactly 69 were compared, and that one raw resource keeps a
 * fixed id.
 */
package resources;

import static org.junit.Assert.assertEquals;

import com.application.xeropan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void pinnedIdsEqualTheValuesThatResourceIdsNames() throws Exception {
        int checked = 0;
        for (Field field : ResourceIds.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            assertEquals(field.getName(), field.getInt(null), R.id.class.getField(field.getName()).getInt(null));
            checked++;
        }
        assertEquals(69, checked);
        assertEquals(2131951629, R.raw.custom_notification_sound);
    }
}
