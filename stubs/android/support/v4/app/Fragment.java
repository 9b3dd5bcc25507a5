/*
 * Stand-in for the support library's android.support.v4.app.Fragment (ProGuard-shortened names as the app
 * calls them). It is a thin subclass of the framework's android.app.Fragment, so the framework's own fragment
 * machinery does all the work. Each framework callback calls super and then the obfuscated hook the app
 * overrides; the hooks are empty. Only the members the app calls are present.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    public Fragment() {
    }

    // ---- framework callbacks, each forwarding to its hook ----

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        v();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        d(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        d();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        x();
    }

    // ---- hooks (ProGuard names), empty ----

    /** onAttach hook. */
    public void a(Context context) {
    }

    /** onCreate hook. */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateView hook: the view it returns is the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onViewCreated hook. */
    public void a(View view, Bundle savedInstanceState) {
    }

    /** onResume hook. */
    public void v() {
    }

    /** onSaveInstanceState hook. */
    public void d(Bundle outState) {
    }

    /** onDetach hook. */
    public void d() {
    }

    /** onDestroy hook. */
    public void x() {
    }

    // ---- accessors (ProGuard names) ----

    /** getResources(). */
    public Resources m() {
        return getResources();
    }

    /** getView(). */
    public View u() {
        return getView();
    }

    /** getArguments(). */
    public Bundle i() {
        return getArguments();
    }

    /** setArguments(Bundle). */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getContext(). */
    public Context k() {
        return getContext();
    }

    /** getActivity(), typed as the support activity (every host in the app is one). */
    public AppCompatActivity l() {
        return (AppCompatActivity) getActivity();
    }

    /** startActivity(Intent). */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
