/*
 * Gives ksoap2 two strings to write, email then password. The index passed to getProperty and
 * getPropertyInfo picks both the value and its name, so the two switches must keep the same order.
 * Indices past 1 give null, and setProperty drops values.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Request of GetReaderTicket: the reader's login, written as Email and Password (plain text).
 */
public class ReaderRequest implements KvmSerializable {
	public String email;
	public String password;

	public ReaderRequest() {
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return this.email;
		case 1:
			return this.password;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Email";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Password";
			break;
		}
	}
}
