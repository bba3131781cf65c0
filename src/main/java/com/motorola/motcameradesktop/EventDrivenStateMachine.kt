package com.motorola.motcameradesktop

import java.util.HashMap
import java.util.NoSuchElementException

/**
 * This an event driven state machine that consists of a DSL and it's built upon actions that occur
 * when states are entered and the occurrences of asynchronous events that could trigger transitions
 * for which actions can be associated with Edges between states if needed.
 */

object EventDrivenStateMachine {

    private val TAG = EventDrivenStateMachine::class.java.simpleName

    /**
     * Builds a new StateMachine with the given initial state and initializes it using the provided
     * initializer lambda.
     *
     * @param initialStateName The name of the initial state of the state machine.
     * @param init The lambda function used to initialize the state machine.
     * @return The newly built state machine.
     *
     */
    fun buildStateMachine(initialStateName: String, init: StateMachine.() -> Unit): StateMachine {
        val machine = StateMachine(initialStateName)
        // Does not call initialize, so no state is current and events are ignored until the caller
        // does.
        machine.init()
        return machine
    }

    /**
     * A state machine that represents the state transitions based on opaque user defined states
     * which can have multiple edges. The state machine has an initial state, and a hashmap of
     *  states, Each state can have a hashmap of edges associating a DrivenEvent event with a
     * target state.
     *
     * The state machine allows for flexible constructions where the event-driven state machine
     * can be used to represent any type of state transition system, regardless of the type or
     * complexity of the states and events involved.
     *
     * Here is an example of how to construct a nominal event-driven state machine:
     * buildStateMachine("StateA") {
     *     state("StateA") {
     *         edge("EdgeAB", "StateB", DrivenEvent.EVENT_START_FAILED)
     *         edge("EdgeAC", "StateC", DrivenEvent.EVENT_START)
     *         action {
     *             println("onEnter StateA")
     *         }
     *     }
     *     state("StateB") {
     *         edge("EdgeBA", "StateA", DrivenEvent.EVENT_STOP)
     *         action {
     *             println("enterState StateB")
     *         }
     *     }
     *     state("StateC") {
     *         edge("EdgeCA", "StateA", DrivenEvent.EVENT_STOP)
     *         action {
     *             println("enterState StateC")
     *         }
     *     }
     * }
     */
    class StateMachine(private val initialStateName: String) {
        private var stateHashMap: HashMap<String, State> = hashMapOf()
        private var currentState: State? = null

        // Gets a state by its name. Throws NoSuchElementException if the state does not exist.
        private fun getStateByName(name: String): State{
            return stateHashMap.getOrDefault(name, null)?:
                throw NoSuchElementException(name)
        }

        /**
         * Checks to see if we have a valid transition for a given event from a current state if yes
         * switch to a new state
         */
        fun eventOccurred(event: DrivenEvent) {
            // Every exception is swallowed alike: an event with no edge from the current state, a
            // target never declared, and failures in edge or enter actions.
            try {
                // Edge actions run before the target is looked up, so an unknown target still runs
                // them but leaves the state unchanged.
                currentState?.getEdgeForEvent(event)?.enterEdge { s ->
                    getStateByName(s)
                }?.also {
                    // The current state is switched before its enter actions run, so an action
                    // that fires another event transitions from the new state. If an action
                    // throws, the remaining ones are skipped but the switch stands.
                    currentState = it
                    it.enterState()
                }
            } catch (e: Exception) {
                // Events without a valid transition from the current state are ignored
            }
        }

        /**
         * Protocol: Call initialize after creation to initialize and cause
         * subsequent functions and actions to occur.
         */
        fun initialize() {
            // An undeclared initial state throws NoSuchElementException here, uncaught. Calling
            // initialize again re-enters the initial state and reruns its actions.
            currentState = getStateByName(initialStateName)
            currentState?.enterState()
        }

        // Create a State DSL with the specified name and initializer function
        fun state(name:String, init: State.() -> Unit) {
            val state = State(name)
            state.init()
            // Declaring the same name twice replaces the earlier state with all its edges and
            // actions.
            stateHashMap[name] = state
        }
    }

    /**
     * A State represents a state in the state machine. Each state has a set of transitions, or
     * Edges, that define how the machine can transition to other states. Each Edge has a targetState
     * and a set of actions to associate in the process.
     */
    class State(val name: String) {
        // Hashmap to keep track of the edges for this state.
        private var edgeHashMap: HashMap<DrivenEvent, Edge> = hashMapOf()
        // List to keep track of actions that occur as we enter this state.
        private val stateEnterAction: MutableList<(State) -> Unit> = mutableListOf()

        // Get an edge that is associated with an occurred event.
        // Raises exception if event doesn't exist in current state and edgeHashMap
        fun getEdgeForEvent(event: DrivenEvent): Edge {
            // The exception message is the state's name, not the event.
            var edge: Edge =
                    edgeHashMap.getOrDefault(event, null)
                        ?:throw NoSuchElementException(name)
            return edge
        }

        // Add a edge to our edgeHashMap
        // Just forward the func to the edge for construction
        fun edge(name: String, targetState: String, event: DrivenEvent) {
            val edge = Edge(name, targetState)
            // One edge per event: a second edge for the same event replaces the first.
            edgeHashMap[event] = edge
        }

        // For now, just forward the actions to enterState from state machine
        fun action(action: (State) -> Unit) {
            // Enter actions run in the order they were added.
            stateEnterAction.add(action)
        }

        // Perform actions as we enter this new state
        // Let the client determine what to do within the state by setting action
        fun enterState() {
            stateEnterAction.forEach {
                it(this)
            }
        }
    }

    /**
     * Each edge has a name, target state and a list of actions that need to be performed when the
     * edge is transitioned. The enterEdge() function is used to transition to a new state and
     * perform any associated actions.
     */
    class Edge(private val name: String, private val targetState: String) {
        // List of actions as we transition over
        private val actionList: MutableList<Edge.() -> Unit> = mutableListOf()

        // Enter the edge to the targetState and execute actions
        fun enterEdge(retrieveState: (String) -> State) : State {
            // Execute the edge actions if there are any
            actionList.forEach {
                this.it()
            }
            // Return the new state
            return retrieveState(targetState)

        }
    }
}
