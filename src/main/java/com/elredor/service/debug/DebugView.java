/*
 * Builds and drives an on-screen debug overlay made of two parts: a bar of name:value properties
 * with a status icon, and a full-screen tabbed log with All, Console, Warnings and Errors lists
 * plus Close, Clear and Actions buttons. Native code reaches it through the static methods. These
 * work on one shared instance and post their view work to the activity's UI thread. init must come
 * first: it sets instance and schedules create, which builds every view, and until create runs the
 * view fields are null. Log text comes in through setLogEntries and setTabHostLogEntries, which
 * split it by type into the four lists. User choices go back out through the native methods.
 */
package com.elredor.service.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.GUIUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps a single overlay in the static instance field; its view state lives in instance fields
 * that the posted runnables read and change on the UI thread.
 */
public class DebugView {

	/**
	 * Base64 image data for the error icon, turned into a bitmap in create; if BitmapFactory
	 * yields no bitmap, a red placeholder circle is used instead.
	 */
	private static final String ERROR_IMAGE_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAACQAAAAkCAYAAADhAJiYAAAAAXNSR0IArs4c6QAAAAlwSFlzAAALEwAACxMBAJqcGAAABBdpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IlhNUCBDb3JlIDUuNC4wIj4KICAgPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4KICAgICAgPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIKICAgICAgICAgICAgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iCiAgICAgICAgICAgIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIgogICAgICAgICAgICB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iCiAgICAgICAgICAgIHhtbG5zOnRpZmY9Imh0dHA6Ly9ucy5hZG9iZS5jb20vdGlmZi8xLjAvIj4KICAgICAgICAgPHhtcE1NOkRlcml2ZWRGcm9tIHJkZjpwYXJzZVR5cGU9IlJlc291cmNlIj4KICAgICAgICAgICAgPHN0UmVmOmluc3RhbmNlSUQ+eG1wLmlpZDo5MjRBNENCMzY0MUYxMUU0QkZGM0NEMTVGQzBFN0RGODwvc3RSZWY6aW5zdGFuY2VJRD4KICAgICAgICAgICAgPHN0UmVmOmRvY3VtZW50SUQ+eG1wLmRpZDo5MjRBNENCNDY0MUYxMUU0QkZGM0NEMTVGQzBFN0RGODwvc3RSZWY6ZG9jdW1lbnRJRD4KICAgICAgICAgPC94bXBNTTpEZXJpdmVkRnJvbT4KICAgICAgICAgPHhtcE1NOkRvY3VtZW50SUQ+eG1wLmRpZDo5MjRBNENCNjY0MUYxMUU0QkZGM0NEMTVGQzBFN0RGODwveG1wTU06RG9jdW1lbnRJRD4KICAgICAgICAgPHhtcE1NOkluc3RhbmNlSUQ+eG1wLmlpZDo5MjRBNENCNTY0MUYxMUU0QkZGM0NEMTVGQzBFN0RGODwveG1wTU06SW5zdGFuY2VJRD4KICAgICAgICAgPHhtcDpDcmVhdG9yVG9vbD5BZG9iZSBQaG90b3Nob3AgQ0MgMjAxNCAoTWFjaW50b3NoKTwveG1wOkNyZWF0b3JUb29sPgogICAgICAgICA8dGlmZjpPcmllbnRhdGlvbj4xPC90aWZmOk9yaWVudGF0aW9uPgogICAgICA8L3JkZjpEZXNjcmlwdGlvbj4KICAgPC9yZGY6UkRGPgo8L3g6eG1wbWV0YT4KedZdVQAAB+FJREFUWAmVmG2sVMUZx2fO7uUGGgo3IQraNK0khooxQWKtvVjh7gVqi4FSrlap1cTG2kabGJMmfrGbGk1aG5u0TRMTbaKEUkAgbUhUYL1USSjRqw2GQPlqhDZ84IMWC3f3jL//M2f2nt09cnWS2TPnmeflP8/LzJz1bpYWms1MLL7ZzPUMa9de5fJ8rQth1Hm/HNJS+iLN0T6if8DcKeaOMZ70rdZbmlALq1fX/eHD7fhW/euryZFaVgCQUQz9jP4dV6stxKADGFZC7BIRrdzbbSbdFP15d+HCS/7o0Y8hxAUiLZH+VgkIIe8mJjK/e3cnjI0txciv6d8HiHOdjgDw42RMyqUj6QnwBeY1p143GYFst0/z/gQe28nThYmJmvRrXG5JUZcmMBClzIVG4z4ef3D1+nwUiiYFtYKH4axNMvJEcFlWN815vgNdDxK6j8oRSJp6ABWGpERgnmZ1jxdhUdxxT9cTYvm8LQKr12sAOo7uDf7Agff7QVk8pVlgkgXC9CxeeZzw5Lhfiur07nzi+5xP2coAMw2YG9B9GDBfUpIrfElXF5DlDLjwzGNuaOhRBBUegZjhSVIxdJVJOcNi4TVvl2jSNwQYgbqG/rdwyy1zLVcLO2YsJVgYH19NnH8LGKAolSq90kFRjZyQ7EBSQlNi58YT5auAR1D1+o1u3rw/IeNcs2kPSsJSLYTly+e4K6+cIlTXswJLXuOY+dFqA4Yy5o8yvoLxUsbKL4VUTTwesNoS3mG8HO3DRVV2wyJG2oy+dnuzf/31fXJMplDZ9OLFDxMqgUkJbOTiR8IdwArMXyndb2LkNsYnoQnMND0a0GuePwPPSp73wKclC0y/NxUBbRE83K8sudkG4l4zOjof4iNWUX05Y+wRTJ1QCszd0sCKPgBMA9q/8dQQpLYBbrcF5hfGMzm5F4ObLwOqhk0t9Hp03CWZ6J158zZB+IpNJppmaSwjNy90OrsSGB0ntqLXXjtLeMaQO+WGh4cA1wXT5SEUeGhLF5Tyq7r9pLCH3xqNfRjdhMJyPmg+t+TN8z2u1ZoAXEgFoMm0h1AMX2PmewB+2ugsyhZS5mk0fsDrS3R5U45XyNTSuI1TVviwatUIqzvNKhahNE0aIy/UGnLer/AHD/4r3H77sH/llYumpviRJ9LBa0Lijka6bGHlyiE/NTXN/raTPL2zYuEKd52c/Hnm5s69AUmB6SooBlKcR/XhKfMGYMqbmPgERsBFtwX0g9EJLzCNxq14ey1GJdZfcaIhGW7O+LkWV+lVnMmNelfLyA/tKTrh95o3dOAWV5LIYkJBm9uAZ4rrBiH9Brz7WdwI9pRDVXak7joBWmL7hrxR3bTdy6V3uDff3COW5JVq9ki1XNOx0GjchI1XsfHFqqIpdHh4NLw6A7VKXq0fdaTGX5W8QG3CwH7zlBz8KTJdT65ZczPihwGzoABTGSrTEwHNj2VfNl09FvwE+DzbvC2nmrVEzbKPefuwoHwWmaCQzSYgRdqLdG34M6V9r3IF4kA1JSgWUl3AWq3j0L6Fd86Qg9rRta0MNOkzbYAXoDMIiGnAW7Yk3QAjmBcx8IAYoWufsWm9VzU7wZXUrZa2lHFsnC1AVeVqAnRGIE6XSrHHCEZV9krq7Si+X4aL/OlRipAXXU/xpGZ3HYE6dOgkC/82ds6avsHdWhuwxE5k7tKl92A6R0960lPgVPbAyp8UkcqZU94EjaaNkSnR9awEJTmFz/tDeElcPQtCTzQewrHMHzlyHoYjxth7IospIvf+N0XlXCpvjLZZamMcG/u63TKj5iBegVWz8t+9+xLz92LnbrwtcrnatHDl5zTzk4aMUv4hgLbh0qp7kBJaYdvHKjdLm4E6d85bSNatW4bcIY6fq93Fiy/A8+MuDwPLJZ1j3u8QnaZrcRcw7/HCl+f/ILSrI6B1674QOp33fJZ9lfDInWUBKYlnTbv9MgYnRFBjIdfymGQxVwHqIufUsJue7oIynrGxCfJjl8YAqVpwArQVQH/JzKUHDvzPh/D7IrH646tyShvjFo6BXcoTO+GdaxVgFAeB0d3mAYA+b/bHx+/EM7OD6XSOu5ER+16bucJSDSifouuLYGAlCjTu1LmmW+O7vC5mvISxwGiPURMbGVHzePoUHtFH5tCneEa8+l5TOmz0k5N/l3OsQsxL+uYO4acYMJUo6vGUxVahFFjuLSgSGDEnMJKLbPp88n4Z77r7SE85iXm1pjRQFT9nYFSt8YCOs6XL1qMYfBbUdq3AQoGlUBMfAiJ6f66VmcSj+Sr5acDohvm2mzNnle5YSgMYZ7LdKgYFJNbvYHxG6AtNPZ4qLGrFlwMjNvH0g1GY9E0mMKfx8kYDo2OmCHePQEIpbewbvwRUE5fyEpQnVQbE+lmb5QI6a4R6CkAbcMJ/UmSSkh5AIgqUnkJMtWxl+EeULESBViel6WbIcNYmGXm4/GfDNnf+/EPcIi/0g5G2AbcLiCYs0Vut7axmBWB2EmEPMP2DoVjLiLwWjQm8hCQbi0HANe8JT83kOp1TeHsLKfEjA6MwqZD6mnmjj9Z9La8grFkzSswfwvR3MTLCGDgWzhk4gqoeD0ogtQVYf1i9wMJeBMD/7VhpNhUBzQ20ywISdzqX0qEa1q9fgqHbMKx/1G6E5cv0BXSVuP7S+y9zJ3j+ExBvUNICZK28wETrf34CoGzrlYVsZdkAAAAASUVORK5CYII=";

	/**
	 * Base64 image data for the menu icon shown when there is neither an error nor a warning; a
	 * light grey placeholder circle replaces it if decoding yields no bitmap.
	 */
	private static final String MENU_IMAGE_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAAXNSR0IArs4c6QAAAAlwSFlzAAALEwAACxMBAJqcGAAABBdpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IlhNUCBDb3JlIDUuNC4wIj4KICAgPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4KICAgICAgPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIKICAgICAgICAgICAgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iCiAgICAgICAgICAgIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIgogICAgICAgICAgICB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iCiAgICAgICAgICAgIHhtbG5zOnRpZmY9Imh0dHA6Ly9ucy5hZG9iZS5jb20vdGlmZi8xLjAvIj4KICAgICAgICAgPHhtcE1NOkRlcml2ZWRGcm9tIHJkZjpwYXJzZVR5cGU9IlJlc291cmNlIj4KICAgICAgICAgICAgPHN0UmVmOmluc3RhbmNlSUQ+eG1wLmlpZDo5MjRBNENBRjY0MUYxMUU0QkZGM0NEMTVGQzBFN0RGODwvc3RSZWY6aW5zdGFuY2VJRD4KICAgICAgICAgICAgPHN0UmVmOmRvY3VtZW50SUQ+eG1wLmRpZDo5MjRBNENCMDY0MUYxMUU0QkZGM0NEMTVGQzBFN0RGODwvc3RSZWY6ZG9jdW1lbnRJRD4KICAgICAgICAgPC94bXBNTTpEZXJpdmVkRnJvbT4KICAgICAgICAgPHhtcE1NOkRvY3VtZW50SUQ+eG1wLmRpZDo5MjRBNENCMjY0MUYxMUU0QkZGM0NEMTVGQzBFN0RGODwveG1wTU06RG9jdW1lbnRJRD4KICAgICAgICAgPHhtcE1NOkluc3RhbmNlSUQ+eG1wLmlpZDo5MjRBNENCMTY0MUYxMUU0QkZGM0NEMTVGQzBFN0RGODwveG1wTU06SW5zdGFuY2VJRD4KICAgICAgICAgPHhtcDpDcmVhdG9yVG9vbD5BZG9iZSBQaG90b3Nob3AgQ0MgMjAxNCAoTWFjaW50b3NoKTwveG1wOkNyZWF0b3JUb29sPgogICAgICAgICA8dGlmZjpPcmllbnRhdGlvbj4xPC90aWZmOk9yaWVudGF0aW9uPgogICAgICA8L3JkZjpEZXNjcmlwdGlvbj4KICAgPC9yZGY6UkRGPgo8L3g6eG1wbWV0YT4KS+mcvgAAAjxJREFUWAm9lzFrFkEQhp8kaoiCdhYpTGM6QUGIH4iVWiSgtf4E64i/wt4fkNbKxkKsRNAioGCpFpY2QQtDNMn5PPvNHPeJVt7uwHszN7vMOzc7u8tNJkjXdavgKdgHyvFMjfrMmHLItSr3AsZp9GtwBci4gGCOL8SeELsjsgTvwPVFHveB5D+BE1RVZBBbLjnvmcDFYJO5HnuQBEfyrJ/A8TnGjtGuE4mWMoV7ptL/p3ZU39zkeDFOzs95EVsu5ZMzzmC8AZf0NJQPcE1L5iRxgZfH4AY4BbJRMEeTjOn6vwIPqcYXK7CIUUqCfZ4Bl6WmHML3VQK5C5EG+Os61shEriSfI01nDdJhzKy4vuwBteXI7nSsphQuEun+uYVqsmdsl2JYgQcMbIJlYMfWEPkOwHPwpFRAFjLZAa1lR2678Q76GTgCuVcxq0lyLMFw1z0/DSob8GTYtdUvCExgagJ7wWYCtdY+KHqVu23PJVjD/R6cAznQz6xkuA2/gcslPkncAh9BK5HrtuT9XYDjLO9XgZdRTfEy2mULfoezvwtsiKYCeeEsB5HMOLRbJXKUh9Dw6jWBVrtgniu+3kI0k+QcLoENeBOsgDytxkwoY+4T9CVLsNsHJ5tt0Fq2TcBtuIF+G9kc6gu7lrIS2XsbGlvB5P6sfQYEVfkJkmvLg6BV5yf5nHYJruHxv0CxCrPTqbyO/vBjRVZ6dhOTxKPWHSinn9c3XFTCC8K/5VyWftzJ/yHDeD+I84JtWBr/N6GsE5XEhW7OAAAAAElFTkSuQmCC";

	/**
	 * Tag of the Errors tab; onTabChanged compares the selected tag against it to decide whether
	 * to show the prompt dialog.
	 */
	private static final String TAB_ID_ERRORS = "error";

	private static final String TAB_ID_WARNINGS = "warning";

	/**
	 * Base64 image data for the warning icon; a yellow placeholder circle replaces it if decoding
	 * yields no bitmap.
	 */
	private static final String WARNING_IMAGE_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAACUAAAAhCAYAAABeD2IVAAAAAXNSR0IArs4c6QAAAAlwSFlzAAALEwAACxMBAJqcGAAABBdpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IlhNUCBDb3JlIDUuNC4wIj4KICAgPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4KICAgICAgPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIKICAgICAgICAgICAgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iCiAgICAgICAgICAgIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIgogICAgICAgICAgICB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iCiAgICAgICAgICAgIHhtbG5zOnRpZmY9Imh0dHA6Ly9ucy5hZG9iZS5jb20vdGlmZi8xLjAvIj4KICAgICAgICAgPHhtcE1NOkRlcml2ZWRGcm9tIHJkZjpwYXJzZVR5cGU9IlJlc291cmNlIj4KICAgICAgICAgICAgPHN0UmVmOmluc3RhbmNlSUQ+eG1wLmlpZDo5MjRBNENCNzY0MUYxMUU0QkZGM0NEMTVGQzBFN0RGODwvc3RSZWY6aW5zdGFuY2VJRD4KICAgICAgICAgICAgPHN0UmVmOmRvY3VtZW50SUQ+eG1wLmRpZDo5MjRBNENCODY0MUYxMUU0QkZGM0NEMTVGQzBFN0RGODwvc3RSZWY6ZG9jdW1lbnRJRD4KICAgICAgICAgPC94bXBNTTpEZXJpdmVkRnJvbT4KICAgICAgICAgPHhtcE1NOkRvY3VtZW50SUQ+eG1wLmRpZDo3NzVBRTI2OTY0MjAxMUU0QkZGM0NEMTVGQzBFN0RGODwveG1wTU06RG9jdW1lbnRJRD4KICAgICAgICAgPHhtcE1NOkluc3RhbmNlSUQ+eG1wLmlpZDo3NzVBRTI2ODY0MjAxMUU0QkZGM0NEMTVGQzBFN0RGODwveG1wTU06SW5zdGFuY2VJRD4KICAgICAgICAgPHhtcDpDcmVhdG9yVG9vbD5BZG9iZSBQaG90b3Nob3AgQ0MgMjAxNCAoTWFjaW50b3NoKTwveG1wOkNyZWF0b3JUb29sPgogICAgICAgICA8dGlmZjpPcmllbnRhdGlvbj4xPC90aWZmOk9yaWVudGF0aW9uPgogICAgICA8L3JkZjpEZXNjcmlwdGlvbj4KICAgPC9yZGY6UkRGPgo8L3g6eG1wbWV0YT4K8CAPjgAABXRJREFUWAmlWN1rXEUUPzN3kzS1sZWC+Fk1rR8FRfGLVqvGNtmkAfFB6mcfVHwWbW2DL81Srf+D7xaRPmtLQKkfIH0oKtgHFRFBJNYXKWi6u/fO8XfmzNy9m9zs7t0M3Dt3zsyc85sz5/xmdok2UJgPJTKdefZBdvU/uHXgEW2rfAOqh5/KTMaDcPVPmZ9lADuroFQ+rGY77ETmqZoxcFI6+xyZZJ7cShv1HPPMIS9H/7C6/UqrThYPecO/HByjyew7snY3OddGPYL6J7KtB4w5fzWOq6p/SE9N+ViiXdmbZGsCKIVhAZSifTe50bcUSBhXEVVlUMwNCy+kzPtvJkfvEmXYQ9KAJ6kzgbDAfPAWHdeobKPyBKJLuuWudgJeuY4cp9hKL8PLSBvybZSli+qgML6CtyrFlFCAMWcybs0+SglfCHYYdVGPtkViaI8xSxfivEFxVfTUGecV1/h9eEM+Za/EvACJDz4hN+hnc0oaRGGeNvq+BwbVoYDp55H6M9geAZh4SIgyKj4idymA2QOc1l+oShFFt6+7gpjaALYJmfU9Uh8Z5sRLEuBSN8UtcFrcyk2QMcZZxNjPZK+AIr5diXrQ17MM6KkppQBJdZ/yngKILMRMX0C2k+zIbrLZJMDWYbEFzwGQcFdyF7ktbyuKoKcnJKjt0490DxTwX/1WbNWCOAbuUJAy2cJF5rNlPL8b8/lfVKv9rVJxmozzYXecV6Z3DEoRfUHlFDBmTiB4t3kKkOAO5x4MTwjweDhT6rZDFo+YSBFbadQuCspcnzZK3z1BxVTm1vQehMsbCF5Rol7y0ei9cQ3ReeiJGcbjPuh9l7cpQS8efZ3bc3s9pYTbRSkiCHuCyg1ZewoZJzoiBXT0MQHUeGc7jbR9YQlsfMmDeRiSuIEoYl1QHQqov0hJsp9cJoA6xr2x6KnM3xg8FBJQHTcGGbyF+SZ5mtOZl/pRRCkoTV053/aOQ/9JSTEUbykYKVabiVyMIRmGtoKC8WJBC3qMOcn8zGYN+nKdpaCIptQjbuII0v1Of/qvv9WyLwASiuEtEVQUhVooQs7FXeSaR1QW7KwZuEqQUwBP70DXcQ2jrm1bNQOZ1nQAEkvuqSgo1liARAEdY56/bT2KKPFUvAWYBlZ1rT/1w9KL2v039hkloTHb8ZSPKe317+5XpAjozRratfYW0QUqp4B2/TEcEa91UUC38mIroTSb6AhM9Fp3RHUGJKwU8Sq3Zx4vo4guUDkFGEbq+q61FNBRTixHshzEeuaFHh4pDCn7lAnQC/2m/BaRr0YpQDJu9mVMOF1CAWUGVMZ0Dnn0J6wAJu+Dl+/hzOH4Kc+uoCjDuZhQlh02taXT0b70eVDx9JZUJW7+gCsHMsR5PwQFpRUiio21ujDnfsSg7YjDG8O2l84pCJ3eItyvcNr9uAz+G3GE7YsUcPUozjcBJOfJqq0tqPOfxhnZOucuU9s9bJKl+/DcBA8vwpiMkEX1KpEidpIzR3Wg4sBBGm4BPHc7HHdsAAoIhiSihDPNh2Z06SLzQxpLtvkBgP7mvdAfWKSId3ilfkekCCwpUoBrwPUTPSkgwOmqLC9re7KWx4WhyyEyuoaWNAJFJBP4gdbQ/kuSCAiM9vQ+qiVfA5AnHojyBNCBpW8NVM7OGrs0H0cw1+/Fxl3E5o+iFn39dKlNzeInjDn3jYJy9S9xWD5ZKeMUhVx5Ja4+Qch/DNH1ZHkBiYI46Z8ocSGo4wK/wgKfMrjYv0KJ/QhKcM/uF9wFNfknFmoTxFN0CmrHraBLvZCP7fkh2ThGmTts8E/JP2TGtvaPyV4KI6BeYwbpQ4i75pUa3P4euOkGTAENyC+SYYv8ktnofElns/w/YddGOOgi7hUAAAAASUVORK5CYII=";
	/**
	 * Set by init and cleared by end; the static entry points dereference it, and some check it
	 * for null first.
	 */
	static DebugView instance = null;
	/**
	 * Lists shown by the All, Console, Errors and Warnings tabs; built once in create, with their
	 * adapters replaced on each setTabHostLogEntries call.
	 */
	ListView listAll;
	ListView listConsole;
	ListView listErrors;
	ListView listWarnings;

	/**
	 * Display density read in create and used only by fromdp.
	 */
	private float scale;
	private TabHost tabHost;
	/**
	 * Full-screen panel holding the buttons and tabs; attached by showTabActivityWithEntries and
	 * removed by Close or by choosing an action.
	 */
	RelativeLayout tabLayout;

	/**
	 * Horizontal bar of property rows; showLog attaches it to rootView at one of four corners.
	 */
	private LinearLayout propertiesView = null;
	/**
	 * Application layout taken from NativeApplication; the parent of both the property bar and the
	 * tab panel.
	 */
	ViewGroup rootView = null;
	/**
	 * Maps a property name to the TextView that shows it, so setPropertyText can update a row in
	 * place and removeProperty can find it.
	 */
	private HashMap<String, TextView> propertiesMap = new HashMap<String, TextView>();

	private Button optionsButton = null;
	/**
	 * Entries of the Actions dialog in the order they were added; addButton skips names already
	 * present.
	 */
	ArrayList<String> actionNames = null;

	/**
	 * Corner code 0 to 3 read by showLog; it starts at 0, top left.
	 */
	private int propertyLocation = 0;

	/**
	 * The three icons share one RelativeLayout with no placement rules, so they overlap at its top
	 * left and visibility decides which one is seen.
	 */
	ImageView menuImageView = null;
	ImageView warningImageView = null;
	ImageView errorImageView = null;

	/**
	 * Becomes true when the first property row is created, because that row is the one that
	 * carries the icons beside it.
	 */
	private boolean errorAndWarningImagesAdded = false;

	/**
	 * Icons are enlarged toward 2% of the longer screen side; on a 1920 px side that is 38.4 px.
	 */
	private static final float SCREEN_SIZE_PERCENTAGE_FOR_IMAGES = 0.02f;

	/**
	 * Wraps the first property's TextView with the icon layout to its right;
	 * errorWarningImagesLayout holds the three icons themselves.
	 */
	private RelativeLayout propertyErrorWarningImagesLayout = null;
	private RelativeLayout errorWarningImagesLayout = null;
	/**
	 * True after showLog; showErrorImage and showWarningImage do nothing while it is false, and
	 * hideLog resets it only if the bar was attached.
	 */
	private boolean shown = false;

	// DebugService Data
	public static native void nativeClearLog();
	/**
	 * Native side of the overlay: the getter and setter pair for the "don't remind me" choice, the
	 * log request and clear, and the message text.
	 */
	final native boolean nativeGetDoNotShowDebugServiceViewErrorWarningMessageAgain();
	final native void nativeDoNotShowDebugServiceViewErrorWarningMessageAgain();
	public static native void nativeRequestLog();
	final native String nativeGetErrorAndWarningMessage();
	/**
	 * Receives the name of the action the user tapped in the Actions dialog.
	 */
	public static native void nativeButtonCallback(final String data);

	// JNI Interface
	public static void addButton(final String name) {
		// Runs on the UI thread, like the dialog that reads the list; actionNames is null until
		// create has run there.
		NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (!instance.actionNames.contains(name)) {
					instance.actionNames.add(name);
				}
			}
		});
	}

	/**
	 * Drops only the static reference; any attached views stay in rootView.
	 */
	public static void end() {
		instance = null;
	}

	/**
	 * Removes the property bar through hideLog; the tab panel is not touched.
	 */
	public static void hideDebugView() {
		NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				instance.hideLog();
			}
		});
	}

	/**
	 * The menu icon comes back only when the warning icon is also hidden, so a pending warning
	 * stays visible after the error is cleared.
	 */
	public static void hideErrorImage() {
		if (instance != null && instance.errorImageView != null) {
			NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
				public void run() {
					instance.errorImageView.setVisibility(View.INVISIBLE);
					if (instance.warningImageView.getVisibility() != View.VISIBLE) {
						instance.menuImageView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Mirror of hideErrorImage: the menu icon returns only if no error icon is showing.
	 */
	public static void hideWarningImage() {
		if (instance != null && instance.warningImageView != null) {
			NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
				public void run() {
					instance.warningImageView.setVisibility(View.INVISIBLE);
					if (instance.errorImageView.getVisibility() != View.VISIBLE) {
						instance.menuImageView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * instance is set at once, but its views are built later on the UI thread. Until create() has
	 * run, members such as actionNames and propertiesView are still null.
	 */
	public static void init() {
		instance = new DebugView();
		NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				instance.create();
			}
		});
	}

	/**
	 * Runs on the calling thread; showTabs only makes the native log request and touches no views.
	 */
	public static void refresh() {
		instance.showTabs();
	}

	/**
	 * Removal happens on the UI thread; an unknown name leaves the bar unchanged.
	 */
	public static void removePropertyView(final String name) {
		NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				instance.removeProperty(name);
			}
		});
	}

	/**
	 * Fills the four lists and attaches the tab panel if it is not already shown.
	 */
	public static void setLogEntries(final String[] entries) {
		NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				instance.showTabActivityWithEntries(entries);
			}
		});
	}

	/**
	 * @param location Utilize the following values:
	 *        0 = Top Left
	 *        1 = Top Right 2 = Bottom Left 3 = Bottom Right
	 */
	public static void setPropertiesLocationView(final int location) {
		// Stores the corner and, if the bar is attached and the corner changed, moves the bar
		// there at once.
		NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				instance.setPropertiesLocation(location);
			}
		});
	}

	/**
	 * Creates the row the first time a name is seen and replaces its text after that.
	 */
	public static void setPropertyView(final String name, final String text) {
		NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				instance.setPropertyText(name, text);
			}
		});
	}

	/**
	 * Attaches the property bar at the current corner and marks the overlay as shown, which
	 * enables the status icons.
	 */
	public static void showDebugView() {
		NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				instance.showLog();
			}
		});
	}

	/**
	 * The error icon takes priority: it hides the menu and warning icons. The guard is evaluated
	 * on the calling thread before the work is posted.
	 */
	public static void showErrorImage() {
		if (instance != null && instance.shown && instance.errorImageView != null) {
			NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
				public void run() {
					instance.menuImageView.setVisibility(View.INVISIBLE);
					instance.warningImageView.setVisibility(View.INVISIBLE);
					instance.errorImageView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public static void showWarningImage() {
		// The error icon is checked both before posting and inside the runnable. For example, if
		// showErrorImage and showWarningImage are called back to back, the second passes the outer
		// check before the first runnable has run; the inner check then sees the error icon
		// visible and leaves the warning hidden.
		if (instance != null && instance.shown && instance.warningImageView != null &&
				instance.errorImageView.getVisibility() == View.INVISIBLE) {
			NativeApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
				public void run() {
					instance.menuImageView.setVisibility(View.INVISIBLE);
					if (instance.errorImageView.getVisibility() != View.VISIBLE) {
						instance.warningImageView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	// Creation method
	public void create() {
		// Prepare the activity and the layout
		Activity activity = NativeApplication.getInstance().getActivity();
		// Stored in the field; the local named scale further down shadows it and does not change
		// it.
		this.scale = activity.getResources().getDisplayMetrics().density;
		rootView = NativeApplication.getInstance().getLayout();

		// Create the main view to show the properties
		propertiesView = new LinearLayout(activity);
		// Opaque black bar; the padding is in raw pixels, not converted through fromdp.
		propertiesView.setBackgroundColor(0xFF000000);
		propertiesView.setPadding(5, 5, 5, 5);
		propertiesView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Full screen layout
		tabLayout = new RelativeLayout(activity);
		tabLayout.setBackgroundColor(0xFF000000);
		// FILL_PARENT in both directions so the panel covers the whole root layout while attached.
		tabLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// Close button. Id = 1
		Button b = new Button(activity);
		b.setText("Close");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Close detaches only the tab panel; the property bar and the native log are left
				// as they are.
				rootView.removeView(tabLayout);
			}
		});
		// The id lets the Clear button's RIGHT_OF rule and the tab host's BELOW rule refer to this
		// button.
		b.setId(1);
		RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tabLayout.addView(b, bParams);

		// Clear button. Id = 2
		Button cb = new Button(activity);
		cb.setText("Clear");
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The lists are emptied locally first, so the screen clears without waiting for
				// the native side.
				setTabHostLogEntries(new String[0]);
				nativeClearLog();
			}
		});
		cb.setId(2);
		RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cbParams.addRule(RelativeLayout.RIGHT_OF, b.getId());
		tabLayout.addView(cb, cbParams);

		// Add the Options elements
		actionNames = new ArrayList<String>();
		// Options button
		optionsButton = new Button(activity);
		optionsButton.setText("Actions");
		optionsButton.setOnClickListener(actionsMenuListener);
		RelativeLayout.LayoutParams optionsParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Actions sits at the right edge, while Close is at the left and Clear is to the right of
		// Close.
		optionsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tabLayout.addView(optionsButton, optionsParams);

		// Recreate the Bitmap from the String
		byte[] encodeByte = Base64.decode(MENU_IMAGE_BASE64, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes cannot be decoded; the fallbacks below
		// handle that case.
		Bitmap menuIconBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		encodeByte = Base64.decode(ERROR_IMAGE_BASE64, Base64.DEFAULT);
		Bitmap errorIconBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		encodeByte = Base64.decode(WARNING_IMAGE_BASE64, Base64.DEFAULT);
		Bitmap warningIconBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		// An icon whose data can't be decoded is shown as a plain circle of its colour.
		menuIconBitmap = menuIconBitmap != null ? menuIconBitmap : placeholderIcon(Color.LTGRAY);
		errorIconBitmap = errorIconBitmap != null ? errorIconBitmap : placeholderIcon(Color.RED);
		warningIconBitmap = warningIconBitmap != null ? warningIconBitmap : placeholderIcon(Color.YELLOW);

		// Create the icon views
		menuImageView = new ImageView(activity);
		menuImageView.setImageBitmap(menuIconBitmap);
		menuImageView.setVisibility(View.VISIBLE);

		warningImageView = new ImageView(activity);
		warningImageView.setImageBitmap(warningIconBitmap);
		warningImageView.setVisibility(View.INVISIBLE);

		errorImageView = new ImageView(activity);
		errorImageView.setImageBitmap(errorIconBitmap);
		errorImageView.setVisibility(View.INVISIBLE);

		propertyErrorWarningImagesLayout = new RelativeLayout(activity);
		errorWarningImagesLayout = new RelativeLayout(activity);

		int screenWidth = NativeApplication.getInstance().getWidth();
		int screenHeight = NativeApplication.getInstance().getHeight();

		// Landscape only when the width is strictly greater; a square screen counts as portrait.
		boolean landScape = screenWidth > screenHeight;

		// Set a custom size to the icons
		int maxSize = landScape ? screenWidth : screenHeight;
		float size = maxSize * SCREEN_SIZE_PERCENTAGE_FOR_IMAGES;

		float bitmapWidth = menuIconBitmap.getWidth();
		float bitmapHeight = menuIconBitmap.getHeight();

		// Compares the width in landscape or the height in portrait. With a 36 px placeholder on a
		// 1920x1080 screen, size is 38.4 and scale is about 1.067, so the minimum becomes 38x38.
		// On a 720x1280 screen, size is 25.6, scale stays below 1, and no minimum is set.
		float scale = size / (landScape ? bitmapWidth : bitmapHeight);
		// Icons are only ever enlarged; a bitmap already larger than the target keeps its own
		// size.
		if (scale > 1) {
			menuImageView.setMinimumWidth((int) (bitmapWidth * scale));
			menuImageView.setMinimumHeight((int) (bitmapHeight * scale));
		}

		bitmapWidth = errorIconBitmap.getWidth();
		bitmapHeight = errorIconBitmap.getHeight();

		scale = size / (landScape ? bitmapWidth : bitmapHeight);
		if (scale > 1) {
			errorImageView.setMinimumWidth((int) (bitmapWidth * scale));
			errorImageView.setMinimumHeight((int) (bitmapHeight * scale));
		}

		bitmapWidth = warningIconBitmap.getWidth();
		bitmapHeight = warningIconBitmap.getHeight();

		scale = size / (landScape ? bitmapWidth : bitmapHeight);
		if (scale > 1) {
			warningImageView.setMinimumWidth((int) (bitmapWidth * scale));
			warningImageView.setMinimumHeight((int) (bitmapHeight * scale));
		}

		// The icon added last is drawn on top, but the visibility rules keep at most one icon
		// visible in the shown paths.
		errorWarningImagesLayout.addView(menuImageView);
		errorWarningImagesLayout.addView(warningImageView);
		errorWarningImagesLayout.addView(errorImageView);

		// TabHost
		tabHost = new TabHost(activity, null);

		TabWidget widget = new TabWidget(activity);
		widget.setId(android.R.id.tabs);
		// The tab strip is 120 px tall.
		tabHost.addView(widget, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 120));

		FrameLayout tabContentView = new FrameLayout(activity);
		tabContentView.setId(android.R.id.tabcontent);
		// TabHost stacks its children like a FrameLayout, so this 120 px top padding, equal to the
		// strip height, keeps list content from being drawn under the tabs.
		tabContentView.setPadding(0, 120, 0, 0);
		tabHost.addView(tabContentView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		tabHost.setup();
		// The lists are built before the tabs so the content factories below can return them.
		listAll = createListLayout(activity);
		listConsole = createListLayout(activity);
		listWarnings = createListLayout(activity);
		listErrors = createListLayout(activity);

		// All
		TabHost.TabSpec spec = tabHost.newTabSpec("all");
		spec.setIndicator("All");
		// Each factory returns the same prebuilt list, so later setAdapter calls change what a tab
		// shows without rebuilding the tabs.
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return listAll;
			}
		});
		tabHost.addTab(spec);

		// Console
		spec = tabHost.newTabSpec("console");
		spec.setIndicator("Console");
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return listConsole;
			}
		});
		tabHost.addTab(spec);

		// Warning
		spec = tabHost.newTabSpec(TAB_ID_WARNINGS);
		spec.setIndicator("Warnings");
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return listWarnings;
			}
		});
		tabHost.addTab(spec);

		// Error
		spec = tabHost.newTabSpec(TAB_ID_ERRORS);
		spec.setIndicator("Errors");
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return listErrors;
			}
		});
		tabHost.addTab(spec);

		RelativeLayout.LayoutParams tabLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The tab host is placed below the Close button so the button row stays above the tabs.
		tabLayoutParams.addRule(RelativeLayout.BELOW, b.getId());
		tabLayout.addView(tabHost, tabLayoutParams);
	}

	/**
	 * Starts each list with an empty ArrayAdapter; setTabHostLogEntries later swaps it for a
	 * DebugListAdapter.
	 */
	public ListView createListLayout(Context context) {
		ListView list = new ListView(context);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[0]);
		list.setAdapter(adapter);

		return list;
	}

	/**
	 * Converts dp to pixels with rounding; with density 1.5, fromdp(5) gives 7.5 + 0.5 = 8.
	 */
	public int fromdp(int dpVal) {
		return (int) (dpVal * scale + 0.5f);
	}

	/**
	 * Draws a 36x36 ARGB_8888 bitmap with a radius-16 circle centred at 18, which leaves a 2 px
	 * transparent margin and transparent corners.
	 */
	private static Bitmap placeholderIcon(int color) {
		Bitmap icon = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		new Canvas(icon).drawCircle(18, 18, 16, paint);
		return icon;
	}

	/**
	 * Does nothing when the bar is not attached, and in that case shown keeps its value.
	 */
	public void hideLog() {
		if (propertiesView.getParent() != null) {
			rootView.removeView(propertiesView);
			shown = false;
		}
	}

	/**
	 * The first row sits inside the icon wrapper, so removing it removes the wrapper and the icons
	 * with it. errorAndWarningImagesAdded stays true, so rows created later are plain and the
	 * icons are not added again.
	 */
	public void removeProperty(String name) {
		if (propertiesView != null) {
			TextView tv = this.propertiesMap.get(name);
			if (tv != null) {
				View viewToRemove = tv;
				if (tv.getParent() != propertiesView) {
					viewToRemove = (View) tv.getParent();
				}

				propertiesView.removeView(viewToRemove);
				this.propertiesMap.remove(name);
			}
		}
	}

	/**
	 * @param location Utilize the following values:
	 *        0 = Top Left
	 *        1 = Top Right 2 = Bottom Left 3 = Bottom Right
	 */
	public void setPropertiesLocation(int location) {
		// The new corner is always stored; the bar is moved at once only if the value changed and
		// the bar is attached, and otherwise the next showLog applies it.
		int oldPropertyLocation = this.propertyLocation;
		this.propertyLocation = location;
		if (oldPropertyLocation != this.propertyLocation && propertiesView != null && propertiesView.getParent() != null) {
			hideLog();
			showLog();
		}
	}

	// Setters
	public void setPropertyText(String name, String text) {
		// Calls made before create has built propertiesView are ignored. The text is name:text, so
		// name "fps" with text "60" shows "fps:60".
		if (propertiesView != null) {
			TextView tv = this.propertiesMap.get(name);
			if (tv == null) {
				tv = new TextView(NativeApplication.getInstance().getActivity());
				tv.setClickable(false);
				tv.setBackgroundColor(0x00000000);
				tv.setPadding(5, 0, 10, 0);

				// The listener is on the whole bar and is set again for each new row; tapping
				// anywhere on the bar requests the log.
				propertiesView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showTabs();
					}
				});
				tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				if (!errorAndWarningImagesAdded) {
					// Gives the first row an id so the RIGHT_OF rule below can place the icons
					// next to it.
					tv.setId(666);
					errorAndWarningImagesAdded = true;

					propertyErrorWarningImagesLayout.addView(tv);
					RelativeLayout.LayoutParams warningAndError = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					warningAndError.addRule(RelativeLayout.RIGHT_OF, tv.getId());
					warningAndError.addRule(RelativeLayout.CENTER_VERTICAL);
					// 10 px of right padding keeps the icons off the bar's edge.
					propertyErrorWarningImagesLayout.setPadding(0, 0, 10, 0);
					propertyErrorWarningImagesLayout.addView(errorWarningImagesLayout, warningAndError);

					propertiesView.addView(propertyErrorWarningImagesLayout);
				}
				else {
					// Later rows are added straight to the horizontal bar and centred vertically
					// against the taller first row.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;
					propertiesView.addView(tv, params);
				}

				propertiesMap.put(name, tv);
			}
			// The colour and size are applied on every call, so a row is white at 20 sp whether it
			// is new or updated.
			tv.setTextColor(0xffffffff);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tv.setText(name + ":" + text);
		}
	}

	/**
	 * Set the log entries that the TabActivity will display
	 * 
	 * @param entries the Log entries
	 */
	public void setTabHostLogEntries(String[] entries) {
		Activity activity = NativeApplication.getInstance().getActivity();

		ArrayList<DebugEntry> all = new ArrayList<DebugEntry>();
		ArrayList<DebugEntry> console = new ArrayList<DebugEntry>();
		ArrayList<DebugEntry> warnings = new ArrayList<DebugEntry>();
		ArrayList<DebugEntry> errors = new ArrayList<DebugEntry>();

		for (int i = entries.length - 1; i >= 0; i--) {
			DebugEntry entry = new DebugEntry(entries[i]);
			all.add(entry);
			if (entry.logType == 1) {
				console.add(entry);
			}
			else if (entry.logType == 2) {
				warnings.add(entry);
			}
			else if (entry.logType == 3) {
				errors.add(entry);
			}
		}

		DebugListAdapter adapterAll = new DebugListAdapter(activity, all);
		listAll.setAdapter(adapterAll);

		DebugListAdapter adapterConsole = new DebugListAdapter(activity, console);
		listConsole.setAdapter(adapterConsole);

		DebugListAdapter adapterWarnings = new DebugListAdapter(activity, warnings);
		listWarnings.setAdapter(adapterWarnings);

		DebugListAdapter adapterErrors = new DebugListAdapter(activity, errors);
		listErrors.setAdapter(adapterErrors);

		// Registered only after the DebugListAdapters are set, so the casts inside find that type;
		// each call replaces the previous listener.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				nativeGetErrorAndWarningMessage();
				// The dialog always shows this fixed message, not the native one
				String text = "If you are experiencing warnings/errors or a black screen during a Canvas+ execution, remember that this technology is only able to render HTML5 Canvas elements. Please, contact Example Studio to fully understand the advantages and limitations of Canvas+.";
				// Once the native side reports the choice as set, the prompt is no longer shown on
				// any tab change.
				boolean dontShowAgainValue = nativeGetDoNotShowDebugServiceViewErrorWarningMessageAgain();

				if (!dontShowAgainValue && text != null && !text.equals("")) {
					// The prompt appears only when the selected tab is Errors or Warnings and that
					// list is not empty.
					if (tabId.equals(TAB_ID_ERRORS) && ((DebugListAdapter) listErrors.getAdapter()).getEntriesSize() > 0 ||
							(tabId.equals(TAB_ID_WARNINGS) && ((DebugListAdapter) listWarnings.getAdapter()).getEntriesSize() > 0)) {
						Dialog errorWarningDialog = GUIUtils.createAlertDialog(NativeApplication.getInstance().getActivity(), "Important Message", text,
								new AlertDialog.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case AlertDialog.BUTTON_NEGATIVE:
											// Only the negative button makes a native call,
											// recording the choice; the other buttons make no
											// call.
											nativeDoNotShowDebugServiceViewErrorWarningMessageAgain();
										}
									}
								}, 2, "Ok", "Don't remind me again", "");
						errorWarningDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Detaches and re-attaches the bar so the current propertyLocation rules apply. For example,
	 * location 3 pins it bottom right. A value outside 0 to 3 adds no rules, and RelativeLayout
	 * then places the bar at the top left.
	 */
	public void showLog() {
		shown = true;
		// Detach the properties view from its parent
		if (propertiesView.getParent() != null) {
			rootView.removeView(propertiesView);
		}

		if (propertiesView.getParent() == null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			switch (propertyLocation) {
			case 0:
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case 1:
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			case 2:
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case 3:
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			}

			rootView.addView(propertiesView, params);
		}
	}

	// Tab activity
	public void showTabActivityWithEntries(String[] entries) {
		// Adds the panel only when it is not already attached, so repeated log updates refresh the
		// lists without adding it twice.
		setTabHostLogEntries(entries);
		if (tabLayout.getParent() == null)
			rootView.addView(tabLayout);
	}

	/**
	 * Only asks the native side for the log; the view work is done in showTabActivityWithEntries,
	 * which is reached through setLogEntries.
	 */
	public void showTabs() {
		nativeRequestLog();
	}

	/**
	 * Builds the dialog items from actionNames as it is at tap time. Choosing one closes the tab
	 * panel first, then queues the native callback through processEvent.
	 */
	private View.OnClickListener actionsMenuListener = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(NativeApplication.getInstance().getActivity());
			builder.setTitle("DebugView actions");
			builder.setItems(actionNames.toArray(new String[actionNames.size()]), new DialogInterface.OnClickListener() {
				// The tapped index is captured here, but the name is looked up in actionNames only
				// when processEvent runs the callback, so the list should not be reordered in
				// between.
				public void onClick(DialogInterface dialog, final int which) {
					instance.rootView.removeView(instance.tabLayout);
					NativeApplication.getInstance().processEvent(new Runnable() {
						public void run() {
							nativeButtonCallback(actionNames.get(which));
						}
					});
				}
			}).show();
		}
	};
}
