/*
 * Pins down the pure helpers of AppUtil and StringUtils: great-circle distance, how many
 * characters fit a width, half-width to full-width conversion, HTML to text and second timestamps
 * to formatted dates. Each case uses fixed inputs, and the date case fixes the default time zone
 * so its result does not depend on the machine.
 */
package cn.obrodex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.obrodex.common.util.StringUtils;

/** The rules that the comment, product and hot screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

	@Test
	public void distanceIsTheGreatCircleInKilometres() {
		// Guangzhou to Shenzhen; latitudes first, then longitudes
		assertEquals(104.2, AppUtil.getDistance(23.1291, 22.5431, 113.2644, 114.0579), 0.1);
		// one degree of longitude on the equator
		assertEquals(111.19, AppUtil.getDistance(0, 0, 0, 1), 0.01);
		// The same point gives exactly zero.
		assertEquals(0, AppUtil.getDistance(23.1, 23.1, 113.3, 113.3), 1e-9);
	}

	@Test
	public void wordCountIsHowManyCharactersFitTheWidth() {
		assertEquals(10, AppUtil.getWordCount(200, 20f));
		// The width is divided by the character width and rounded down: 200 / 20 gives 10, 19 / 20
		// gives 0.
		assertEquals(0, AppUtil.getWordCount(19, 20f));
	}

	@Test
	public void halfWidthCharactersBecomeFullWidth() {
		// ASCII letters and digits become their full-width forms and the space becomes U+3000;
		// characters already full width stay as they are.
		assertEquals("ＡＢ１２\u3000中，", AppUtil.ToSBC("AB12 中，"));
	}

	@Test
	public void htmlBecomesPlainText() {
		// Tags go, a script's content goes with it, &nbsp; and &amp; are decoded, and the newline
		// and space before &amp; end up as one space; null comes back as null.
		assertEquals("Hello World & more",
				AppUtil.Html2Text("<p>Hello&nbsp;<b>World</b></p><script>x()</script>\n &amp; more"));
		assertNull(AppUtil.Html2Text(null));
	}

	@Test
	public void timestampInSecondsBecomesADate() {
		TimeZone old = TimeZone.getDefault();
		// The timestamp is in seconds; pinning UTC fixes the formatted minute, and finally
		// restores the old zone for other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("2017-07-14 02:40", StringUtils.TimeStamp2Date(1500000000L));
		} finally {
			TimeZone.setDefault(old);
		}
	}
}
