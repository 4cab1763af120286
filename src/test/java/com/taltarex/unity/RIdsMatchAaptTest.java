/*
 * Parses aapt's generated R text into type/name-to-id pairs, then walks the committed R's nested
 * classes and compares, as hex strings, each field that aapt also generated. Names present on only
 * one side are skipped. At least three matches are required, so a file that yields no pairs cannot
 * pass with nothing compared.
 */
package com.taltarex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Plain JUnit: each resource of the committed R that the build holds has the id aapt gave it
 * (aapt's own R for the app package is kept aside as aapt-gen/R.java.txt). Catches a resource
 * missing from public.xml.
 */
public class RIdsMatchAaptTest {
    @Test
    public void committedRMatchesAapt() throws Exception {
        // app.build.dir defaults to target, and a file that cannot be read makes readAllBytes
        // throw.
        String src = new String(Files.readAllBytes(Paths.get(System.getProperty("app.build.dir", "target"),
                "aapt-gen", "R.java.txt")), StandardCharsets.UTF_8);
        Map<String, Integer> aapt = new HashMap<>();
        String type = null;
        Pattern cls = Pattern.compile("public static final class (\\w+) \\{");
        Pattern fld = Pattern.compile("public static final int (\\w+)=(0x[0-9a-f]+);");
        for (String line : src.split("\n")) {
            Matcher m = cls.matcher(line);
            if (m.find()) {
                // Field lines belong to the type of the most recent class header, until the next
                // header.
                type = m.group(1);
                continue;
            }
            m = fld.matcher(line);
            if (m.find()) {
                // The id is parsed as a long and then cast, so ids with the top bit set still fit:
                // 0xffffffff becomes -1.
                aapt.put(type + "/" + m.group(1), (int) Long.parseLong(m.group(2).substring(2), 16));
            }
        }
        int checked = 0;
        for (Class<?> inner : R.class.getDeclaredClasses()) {
            for (Field f : inner.getDeclaredFields()) {
                Integer built = aapt.get(inner.getSimpleName() + "/" + f.getName());
                if (built != null) {
                    // The resource name is the assertion message, so a failure says which one
                    // differs, and both ids show in hex.
                    assertEquals(inner.getSimpleName() + "/" + f.getName(),
                            Integer.toHexString(f.getInt(null)), Integer.toHexString(built));
                    checked++;
                }
            }
        }
        assertTrue(checked >= 3);
    }
}
