// Stand-in for the GroupManager plugin's type; the plugin reads GroupManager's own files for prefixes.
package org.anjocaido.groupmanager;

public class GroupManager {}
