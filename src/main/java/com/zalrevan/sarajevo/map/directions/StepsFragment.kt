/*
 * Shows one turn-by-turn instruction at a time from a directions route, with buttons to step back
 * and forward. The route and current step index live in the injected Store, so onViewCreated
 * rebuilds the flattened step list and position after the view is recreated. Each step change goes
 * through update, which refreshes buttons and text, saves the index and forwards the step to a
 * StepsListener parent.
 */
package com.zalrevan.sarajevo.map.directions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.google.maps.model.DirectionsRoute
import com.google.maps.model.DirectionsStep
import com.jakewharton.rxbinding3.view.clicks
import com.zalrevan.sarajevo.R
import com.zalrevan.sarajevo.base.BaseFragment
import com.zalrevan.sarajevo.base.fromHtml
import com.zalrevan.sarajevo.store.Store
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

class StepsFragment : BaseFragment() {
    companion object {
        const val routeKey = "route"
        const val routeStepKey = "sendStep"
    }

    @Inject
    lateinit var store: Store

    interface StepsListener {
        fun sendStep(sender: StepsFragment, step: DirectionsStep)
    }

    /**
     * Steps of all legs in order; null when no route is loaded.
     */
    private var steps: List<DirectionsStep>? = null
    private var currentIndex: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_steps, container, false)
        retainInstance = true
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Flatten the steps of every leg of the stored route
        steps = store.get<DirectionsRoute>(DirectionsRoute::class.java, routeKey)?.legs?.let { legs ->
            arrayListOf<DirectionsStep>().also { arr ->
                for (leg in legs.toList()) {
                    arr.addAll(leg.steps.toList())
                }
            }
        }

        // Restores the index saved by update or set; defaults to 0 when nothing is stored.
        currentIndex = store.get<Int>(Int::class.java, routeStepKey) ?: 0
        steps?.let { sts ->
            requireView().findViewById<TextView>(R.id.instructions).text =
                fromHtml(sts[currentIndex].htmlInstructions)
        }

        requireView().findViewById<AppCompatImageButton>(R.id.prev_step).clicks()
            .subscribe {
                if (currentIndex > 0) {
                    currentIndex -= 1
                    update()
                }
            }
            .addTo(disposables)

        requireView().findViewById<AppCompatImageButton>(R.id.next_step).clicks()
            .subscribe {
                // With no steps the bound is -1, so the index never advances.
                if (currentIndex < (steps?.size ?: 0) - 1) {
                    currentIndex += 1
                    update()
                }
            }
            .addTo(disposables)
    }

    override fun onResume() {
        super.onResume()
        // update also forwards the step, so the parent receives the current step again on every
        // resume.
        update()
    }

    fun mapReady() {
        // Forwards the current step to the parent without touching the buttons, text or store.
        steps?.let { sts ->
            send(sts[currentIndex])
        }
    }

    fun remove() {
        // Clears the store entries and in-memory state but leaves the shown text and buttons as
        // they are.
        store.remove(routeKey)
        store.remove(routeStepKey)
        steps = null
        currentIndex = 0
    }

    fun set(route: DirectionsRoute) {
        steps = route.legs?.let { legs ->
            arrayListOf<DirectionsStep>().also { arr ->
                for (leg in legs.toList()) {
                    arr.addAll(leg.steps.toList())
                }
            }
        }
        // A new route always starts at its first step, and both keys are rewritten so a recreated
        // view restores this route.
        currentIndex = 0

        store.set(route, routeKey)
        store.set(currentIndex, routeStepKey)

        update()
    }

    private fun update() {
        steps?.let { sts ->
            if (sts.size <= currentIndex) return@let null

            val step = sts[currentIndex]
            requireView().findViewById<AppCompatImageButton>(R.id.prev_step).isEnabled =
                currentIndex > 0
            requireView().findViewById<AppCompatImageButton>(R.id.next_step).isEnabled =
                currentIndex < sts.size - 1
            requireView().findViewById<TextView>(R.id.instructions).text =
                fromHtml(step.htmlInstructions)

            store.set(currentIndex, routeStepKey)

            send(step)
        } ?: run {
            requireView().findViewById<AppCompatImageButton>(R.id.prev_step).isEnabled = false
            requireView().findViewById<AppCompatImageButton>(R.id.next_step).isEnabled = false
        }
    }

    /**
     * Returns null, doing nothing, when the parent fragment is absent or does not implement
     * StepsListener.
     */
    private fun send(step: DirectionsStep): Unit? =
        (parentFragment as? StepsListener)
            ?.sendStep(this, step)
}
