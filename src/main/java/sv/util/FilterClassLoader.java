/*
 * Loads classes by name, first from its own cache, then through the system class path, and
 * otherwise by defining a class from the one byte array given at construction. A class defined
 * from those bytes is cached under the name that was requested, so a later request for that name
 * gets the cached class.
 */
package sv.util;

import java.util.Hashtable;

public class FilterClassLoader extends ClassLoader {

/**
 * Maps each requested class name to the Class defined for it from classBytes.
 */
private Hashtable classes = new Hashtable();
byte[] classBytes;

public FilterClassLoader(byte[] classBytes) {
  this.classBytes = classBytes;
}

public Class loadClass(String className) throws ClassNotFoundException {
  // The one-argument form always asks for the class to be resolved.
  return loadClass(className, true);
}

public synchronized Class loadClass(String className, boolean resolveIt)
                                             throws ClassNotFoundException {
  Class result;

  // Check our local cache of classes
  result = (Class)classes.get(className);
  if (result != null) {
    System.out.println("(ClassLoader)returning cached class: " + className );
    return result;
  }

  // Check with the primordial class loader
  try {
    result = super.findSystemClass(className);
    System.out.println("(ClassLoader)returning system class in CLASSPATH: " 
			      + result.getName());
    return result;
  } catch (ClassNotFoundException e) {
    System.out.println("(ClassLoader)Not a system class: " + className );
  }
  
  // A null name lets the bytes supply the class name, so the requested name is not checked against
  // them.
  result = defineClass(null, classBytes, 0, classBytes.length);
  if (result == null) {
      System.out.println("(ClassLoader)class define error ..." );
      throw new ClassFormatError();
  }
  // resolveClass links the class before it is cached and returned.
  if (resolveIt) resolveClass(result);
  classes.put(className, result);
  System.out.println("(ClassLoader)returning loaded class over network: " 
		     + className);
  return result;
}

}
