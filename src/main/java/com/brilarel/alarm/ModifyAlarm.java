/*
 * An abstract class with no members, so it defines no shared behaviour.
 */
package com.brilarel.alarm;

public abstract class ModifyAlarm {
  
}
