/*
 * Stand-in for the APM agent's marker annotation (com.maa.android.agent.instrumentation.Instrumented),
 * which no package registry serves. It marks a class and does nothing.
 */
package com.maa.android.agent.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Instrumented {
}
