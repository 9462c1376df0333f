/*
 * Pins PasswordEncoder.encodePassword to fixed outputs for two inputs; each expected string ends
 * in "--" and a newline, so any change to padding or line ending fails.
 */
package com.caltalin.core.tools;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordEncoderTest {

	@Test
	public void encodesMd5AsUrlSafeBase64WithDashPadding() {
		assertEquals("Xr4ilOzQ4PCOq3aQ0qbuaQ--\n", PasswordEncoder.encodePassword("secret"));
		assertEquals("gdyb21LQTcIANtvYMT7QVQ--\n", PasswordEncoder.encodePassword("1234"));
	}
}
