package com.selvinex;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the public methods of a {@link SelvinexExtension} that the page may call by name through
 * makeCall and makeCallAsync.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SelvinexExtensionMethod {
}
