// Stand-in for the Facebook SDK 3.x com.facebook.model.GraphUser: the graph object of a user.
package com.facebook.model;

public interface GraphUser extends GraphObject {
}
