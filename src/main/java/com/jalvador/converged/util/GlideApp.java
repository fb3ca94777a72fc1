/*
 * Static entry point mirroring Glide's own, returning the app's GlideRequests type instead of a
 * plain RequestManager. Most methods delegate straight to Glide. The two init overloads replace
 * the singleton under the Glide class lock, tearing down any existing instance first. with(View)
 * picks the narrowest lifecycle owner for a view by walking up its parents to an attached
 * fragment, then falls back to the activity or the application context. The GlideRequests casts
 * succeed only if the retriever returns instances of that type.
 */
package com.jalvador.converged.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.GeneratedAppGlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.util.Objects;

public final class GlideApp {
    /**
     * Private so the class is used only through its static methods.
     */
    private GlideApp() {
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    @SuppressLint({"VisibleForTests"})
    public static void tearDown() {
        Glide.tearDown();
    }

    @Deprecated
    @SuppressLint({"VisibleForTests"})
    public static void init(Glide glide) {
        synchronized (Glide.class) {
            // Tearing down the current singleton first means the old and new instances never
            // coexist.
            if (Glide.glide != null) {
                Glide.tearDown();
            }
            Glide.glide = glide;
        }
    }

    @SuppressLint({"VisibleForTests"})
    public static void init(Context context, GlideBuilder builder) {
        // The annotation-based module is looked up before taking the lock, keeping the
        // synchronized section to teardown and initialization.
        GeneratedAppGlideModule generatedAppGlideModule = Glide.getAnnotationGeneratedGlideModules(context);
        synchronized (Glide.class) {
            if (Glide.glide != null) {
                Glide.tearDown();
            }
            Glide.initializeGlide(context, builder, generatedAppGlideModule);
        }
    }

    public static GlideRequests with(View view) {
        RequestManagerRetriever retriever = Glide.getRetriever(view.getContext());
        RequestManager requestManager;
        // Off the main thread the application-scoped manager is used, so loads are tied to the
        // application lifetime rather than to any screen.
        if (Util.isOnBackgroundThread()) {
            requestManager = retriever.get(view.getContext().getApplicationContext());
        } else {
            // Throws NullPointerException with this message when the view has no Context.
            Objects.requireNonNull(view.getContext(), "Unable to obtain a request manager for a view without a Context");
            // findActivity unwraps the context to its Activity when there is one; a null result
            // sends the load to the application context below.
            Activity activity = RequestManagerRetriever.findActivity(view.getContext());
            if (activity != null) {
                if (activity instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    // The retriever's shared scratch map is cleared before and after use, so
                    // entries from an earlier call cannot match and views are not held afterwards.
                    retriever.tempViewToSupportFragment.clear();
                    RequestManagerRetriever.findAllSupportFragmentsWithViews(
                            fragmentActivity.getSupportFragmentManager().getFragments(), retriever.tempViewToSupportFragment);
                    View root = fragmentActivity.findViewById(android.R.id.content);
                    Fragment fragment = null;
                    // Walk up from the view until a fragment owning it or the content root is reached.
                    for (; !view.equals(root); view = (View) view.getParent()) {
                        // Each step looks the current view up in the view-to-fragment map; a
                        // button inside a fragment's layout, for example, climbs a few parents
                        // until it reaches the fragment's root view and stops there.
                        fragment = retriever.tempViewToSupportFragment.getOrDefault(view, null);
                        // Stopping when the parent is not a View keeps the cast in the loop update
                        // from failing at the top of a hierarchy that never reaches
                        // android.R.id.content.
                        if (fragment != null || !(view.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.tempViewToSupportFragment.clear();
                    // A found fragment scopes the requests to its lifecycle; otherwise the whole
                    // activity does.
                    requestManager = fragment != null ? retriever.get(fragment) : retriever.get(fragmentActivity);
                } else {
                    // Non-support activities use the separate android.app.Fragment map, cleared
                    // before and after for the same reason.
                    retriever.tempViewToFragment.clear();
                    retriever.findAllFragmentsWithViews(activity.getFragmentManager(), retriever.tempViewToFragment);
                    View root = activity.findViewById(android.R.id.content);
                    android.app.Fragment fragment = null;
                    // Same walk for framework fragments.
                    for (; !view.equals(root); view = (View) view.getParent()) {
                        fragment = retriever.tempViewToFragment.getOrDefault(view, null);
                        if (fragment != null || !(view.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.tempViewToFragment.clear();
                    // As in the support branch, the owning fragment wins over the activity when
                    // the walk found one.
                    requestManager = fragment == null ? retriever.get(activity) : retriever.get(fragment);
                }
            } else {
                // A context with no Activity behind it gets the application-scoped manager.
                requestManager = retriever.get(view.getContext().getApplicationContext());
            }
        }
        return (GlideRequests) requestManager;
    }

    public static GlideRequests with(Fragment fragment) {
        // The fragment's context is used only to reach the retriever; the requests returned are
        // tied to this fragment.
        return (GlideRequests) Glide.getRetriever(fragment.getContext()).get(fragment);
    }

    public static GlideRequests with(FragmentActivity activity) {
        // Rejects null early, with a message naming a detached fragment as the usual cause.
        Objects.requireNonNull(activity,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        return (GlideRequests) Glide.get(activity).requestManagerRetriever.get(activity);
    }

    public static GlideRequests with(Activity activity) {
        Objects.requireNonNull(activity,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        return (GlideRequests) Glide.get(activity).requestManagerRetriever.get(activity);
    }

    @Deprecated
    public static GlideRequests with(android.app.Fragment fragment) {
        // Deprecated framework-fragment overload; the retriever is reached through the fragment's
        // activity.
        return (GlideRequests) Glide.getRetriever(fragment.getActivity()).get(fragment);
    }

    public static GlideRequests with(Context context) {
        // Unlike the other overloads, this one delegates to Glide.with, which resolves the context
        // to a request manager itself.
        return (GlideRequests) Glide.with(context);
    }

    public static File getPhotoCacheDir(Context context) {
        // Uses a fixed default folder name; the overload below accepts any name.
        return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }
}
