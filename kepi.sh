#!/usr/bin/env bash
# Starts the servers that the site needs, Solr (the search server, port 7080, home stubs/solr) and
# Derby (the ingest database, port 1527), and stops them when it ends.
#   ./kepi.sh start   builds the site and serves it at http://localhost:8080/kepi/ until Ctrl-C
#   ./kepi.sh test    builds everything and runs all tests
set -e
cd "$(dirname "$0")"
S=target/servers
mvn -B -q dependency:copy@servers

pids=()
trap 'kill "${pids[@]}" 2>/dev/null; wait' EXIT
java -Dsolr.solr.home=stubs/solr -Dsolr.data.dir="$PWD/target/solr-data" -jar $S/jetty-runner.jar \
	--port 7080 --lib $S/solr-lib --path /solr $S/solr.war > target/solr.log 2>&1 &
pids+=($!)
java -Dderby.system.home=target/derby -cp $S/derbynet.jar:$S/derby.jar:$S/derbyshared.jar:$S/derbytools.jar \
	org.apache.derby.drda.NetworkServerControl start -p 1527 -noSecurityManager > target/derby.log 2>&1 &
pids+=($!)

# wait until both answer (two minutes at most)
python3 - <<'PY'
import socket, time, urllib.request
for i in range(120):
    try:
        urllib.request.urlopen("http://localhost:7080/solr/select/?q=*:*")
        socket.create_connection(("localhost", 1527)).close()
        break
    except Exception:
        time.sleep(1)
else:
    raise SystemExit("Solr or Derby did not start: see target/solr.log, target/derby.log")
PY
# the ingest table, created when it is missing
java -cp $S/derbytools.jar:$S/derbyclient.jar:$S/derbyshared.jar org.apache.derby.tools.ij <<'SQL' > target/ij.log
connect 'jdbc:derby://localhost:1527/factsInfo;create=true';
CREATE TABLE factsInfo  (ingestID INT NOT NULL GENERATED ALWAYS AS IDENTITY,  ingestDescription VARCHAR(500),  ingestDate DATE ) ;
SQL

case "$1" in
	start)
		mvn -B -q package -DskipTests
		# GWT RPC reads LinkedHashMap fields by reflection
		java --add-opens java.base/java.util=ALL-UNNAMED -Dorg.eclipse.jetty.util.log.class=org.eclipse.jetty.util.log.StdErrLog -jar $S/jetty-runner.jar --port 8080 --path /kepi target/kepi.war ;;
	test)
		mvn -B verify ;;
	*)
		echo "usage: $0 start|test"; exit 1 ;;
esac
