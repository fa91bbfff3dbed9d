package com.baidu.hao123.global.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.model.NewsSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News items as the news service answers them (its URLs are hidden in the code). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestBase {

    @Test
    public void newsItemsParseFromTheServiceArray() {
        String item = "{\"_id\":\"%s\",\"title\":\"T%s\",\"summary\":\"s\",\"image\":\"%s\",\"transcoded\":\"x\","
                + "\"updated\":\"1\",\"link\":\"l\",\"feed\":\"f\"}";
        NewsSet set = NewsSet.fromJson("[" + String.format(item, "1", "1", "a") + ","
                + String.format(item, "2", "2", "a") + "," + String.format(item, "3", "3", "b") + "]");
        assertNotNull(set);
        // consecutive items with the same image count once
        assertEquals(2, set.items.size());
        assertNull(NewsSet.fromJson("timeout"));
        assertNull(NewsSet.fromJson(null));
        assertNull(NewsSet.fromJson("[{\"_id\":\"1\"}]"));
    }
}
