/*
 * Checks every static int field of the holder classes against the field of the same name in each
 * class listed in RS. It collects the names whose numbers differ, and it fails when any differ or
 * when no more than 300 pairs were compared.
 */
package com.zendanor.client.android.bookstore.reader;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The holder classes carry resource numbers; R, made by aapt, must give each shared name the same one. */
public class ResourceNumbersTest {

	private static final Class<?>[] HOLDERS = { ArrayResourceIds.class, LayoutIds.class, MenuIds.class,
			PdfNetIds.class, ReaderColors.class, ReaderDimens.class, ReaderFlags.class, ReaderIntegers.class,
			ReaderViewIds.class, StringIds.class, StyleIds.class, AnimationIds.class,
			com.soldebex.resources.BoolResources.class, com.soldebex.resources.ColorResources.class,
			com.soldebex.resources.DimenResources.class, com.soldebex.resources.IntegerResources.class,
			com.soldebex.resources.i.class, com.soldebex.resources.id.class };

	private static final Class<?>[] RS = { com.zendanor.nahb.android.ebookstore.R.class, R.class,
			com.soldebex.resources.R.class };

	@Test
	public void everyHolderNumberIsTheNumberOfTheResourceOfThatName() throws Exception {
		int compared = 0;
		List<String> differences = new ArrayList<String>();
		for (Class<?> r : RS) {
			Map<Integer, Class<?>> typeById = new HashMap<Integer, Class<?>>();
			for (Class<?> type : r.getClasses()) {
				for (Field f : type.getFields()) {
					if (f.getType() == int.class) {
						// Bits 16 to 23 select the nested class. For example, 0x7f020001 >> 16 &
						// 0xff gives 0x02. Only the first int field of each nested class is read,
						// and the break ends the loop there.
						typeById.put((f.getInt(null) >> 16) & 0xff, type);
						break;
					}
				}
			}
			for (Class<?> holder : HOLDERS) {
				for (Field f : holder.getFields()) {
					if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
						continue;
					}
					int number = f.getInt(null);
					// A number whose byte matches no nested class gives a null type. type.getField
					// then throws a NullPointerException, which the catch also skips.
					Class<?> type = typeById.get((number >> 16) & 0xff);
					Field same;
					try {
						same = type.getField(f.getName());
					} catch (Exception e) {
						continue; // no R type or no resource of that name
					}
					compared++;
					// A name found in several RS classes is compared against each, so one holder
					// field may be listed more than once.
					if (same.getInt(null) != number) {
						differences.add(holder.getSimpleName() + "." + f.getName());
					}
				}
			}
		}
		assertEquals("holder fields that R numbers otherwise", new ArrayList<String>(), differences);
		// The minimum count makes the test fail when the lookups skip nearly everything and so
		// prove nothing.
		assertEquals(true, compared > 300);
	}
}
