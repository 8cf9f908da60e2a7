/*
 * A checked exception that carries only a message; only classes in this package can construct it.
 */
package com.brilarel.alarm;

public class InvalidSoundLoadException extends Exception {
   InvalidSoundLoadException(String message){
	   super(message);
   }
}
